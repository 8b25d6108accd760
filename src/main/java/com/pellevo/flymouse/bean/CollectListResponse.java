package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Paged list of collected items, with the server's next-page flag.
 */
public class CollectListResponse {
    boolean next;
    List<MyCollect> result;

    public boolean isNext() {
        return next;
    }

    public List<MyCollect> getResult() {
        return result;
    }
}
