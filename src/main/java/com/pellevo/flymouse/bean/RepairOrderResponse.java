package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Paged repair orders, with the server's next-page flag.
 */
public class RepairOrderResponse {
    boolean next;
    List<RepairOrder> result;

    public boolean isNext() {
        return next;
    }

    public List<RepairOrder> getResult() {
        return result;
    }
}
