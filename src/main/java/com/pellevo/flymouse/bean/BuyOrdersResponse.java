package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Paged list of buy orders, with the server's next-page flag.
 */
public class BuyOrdersResponse {
    boolean next;
    List<BuyOrder> result;

    public boolean isNext() {
        return next;
    }

    public List<BuyOrder> getResult() {
        return result;
    }
}
