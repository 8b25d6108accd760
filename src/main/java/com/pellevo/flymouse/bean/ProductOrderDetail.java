package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Full product order. detail holds one entry per bought spec with its count and price. amount is
 * read as sent and is not recomputed from detail here.
 */
public class ProductOrderDetail {
    String id;
    String code;
    String status;
    String contact;
    String mobile;
    String contactAddress;
    String inviteCode;
    String remark;
    String payType;
    String logisticsName;
    double amount;
    Coupon coupon;
    List<ProductOrderDetailItem> detail;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getPayType() {
        return payType;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public double getAmount() {
        return amount;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public List<ProductOrderDetailItem> getDetail() {
        return detail;
    }
}
