package com.pellevo.flymouse.bean;

//优惠券（MyCoupon.coupon）
public class Coupon {
    /**
     * Money values are doubles as sent by the server. Start and end times stay raw strings.
     */
    String id;
    double price;
    double minPrice;
    String scope;
    String startTime;
    String endTime;

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public String getScope() {
        return scope;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
