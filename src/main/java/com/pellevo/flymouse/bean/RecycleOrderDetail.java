package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Full recycle order. details reuses RecycleOrderResponse.Rule entries. createTime is a long here,
 * unlike the string times in other beans.
 */
public class RecycleOrderDetail {
    String orderNum;
    String linkman;
    String linkmanMobile;
    String linkmanAddress;
    String remark;
    String status;
    MobileModel mobileModel;
    long createTime;
    double estimatePrice;
    List<RecycleOrderResponse.Rule> details;
    Engineer engineer;

    public String getOrderNum() {
        return orderNum;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getLinkmanMobile() {
        return linkmanMobile;
    }

    public String getLinkmanAddress() {
        return linkmanAddress;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public MobileModel getMobileModel() {
        return mobileModel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getEstimatePrice() {
        return estimatePrice;
    }

    public List<RecycleOrderResponse.Rule> getDetails() {
        return details;
    }

    public Engineer getEngineer() {
        return engineer;
    }
}
