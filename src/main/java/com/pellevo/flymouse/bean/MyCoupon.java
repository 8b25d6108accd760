package com.pellevo.flymouse.bean;

/**
 * A coupon held by the user, with its status and the coupon itself.
 */
public class MyCoupon {
    String id;
    String couponId;
    String status;
    Coupon coupon;

    public String getId() {
        return id;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getStatus() {
        return status;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}
