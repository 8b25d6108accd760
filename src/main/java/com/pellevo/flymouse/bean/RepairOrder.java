package com.pellevo.flymouse.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every field type (MobileModel, RepairHasScheme, Engineer) must be Serializable
 * too, or Bundle passing fails. estimatePrice, price and payPrice are three separate amounts read
 * as sent.
 */
public class RepairOrder implements Serializable {
    String id;
    String orderNum;
    String status;
    String linkman;
    String linkmanMobile;
    String linkmanAddress;
    String remark;
    MobileModel mobileModel;
    List<HotRepairResponse.RepairHasScheme> repairHasSchemes;
    double estimatePrice;
    double price;
    double payPrice;
    long createTime;
    Engineer engineer;

    public String getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getStatus() {
        return status;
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

    public MobileModel getMobileModel() {
        return mobileModel;
    }

    public List<HotRepairResponse.RepairHasScheme> getRepairHasSchemes() {
        return repairHasSchemes;
    }

    public double getEstimatePrice() {
        return estimatePrice;
    }

    public double getPrice() {
        return price;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Engineer getEngineer() {
        return engineer;
    }
}
