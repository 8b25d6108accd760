package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Full product with its specs. Gson runs the no-arg constructor, so buyCount stays 1 whenever the
 * JSON omits it.
 */
public class ProductDetail extends MainBaseBean {
    String id;
    String title;
    String sortTitle;
    List<ImageBean> imgs;
    List<DetailConfig> detail;
    double minPrice;
    int buyCount = 1;//选择的购买数量

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSortTitle() {
        return sortTitle;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public List<DetailConfig> getDetail() {
        return detail;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }
}
