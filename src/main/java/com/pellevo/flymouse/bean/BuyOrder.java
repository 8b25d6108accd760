package com.pellevo.flymouse.bean;

import java.util.List;

public class BuyOrder {
    String id;
    String code;
    String status;
    double amount;
    /**
     * The line items of this order, read through getDetail.
     */
    List<BuyOrderItem> detail;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public double getAmount() {
        return amount;
    }

    public List<BuyOrderItem> getDetail() {
        return detail;
    }
}
