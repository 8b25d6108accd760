package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Repair product page data. minPrice and schemeDetail are its only mutable fields and can be
 * replaced after parsing.
 */
public class RepairProductInfo extends MainBaseBean {
    String title;
    String subTitle;
    double minPrice;
    int payCount;
    List<ImageBean> imgs;
    SchemeDetail schemeDetail;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public int getPayCount() {
        return payCount;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public SchemeDetail getSchemeDetail() {
        return schemeDetail;
    }

    public void setSchemeDetail(SchemeDetail schemeDetail) {
        this.schemeDetail = schemeDetail;
    }
}
