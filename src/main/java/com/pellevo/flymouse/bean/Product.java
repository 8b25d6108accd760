package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Product card data. img and imgs carry relative paths that are resolved with ImageUrlUtil.
 */
public class Product {
    String id;
    String goodsId;
    String title;
    String des;
    ImageBean img;
    List<ImageBean> imgs;
    double minPrice;

    public String getId() {
        return id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public ImageBean getImg() {
        return img;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public double getMinPrice() {
        return minPrice;
    }
}
