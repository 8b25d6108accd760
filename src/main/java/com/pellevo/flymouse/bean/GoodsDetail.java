package com.pellevo.flymouse.bean;

import java.util.List;

//商品规格（含所属商品）
public class GoodsDetail {
    /**
     * config lists the spec's options; goods points back to the owning product.
     */
    String id;
    double price;
    List<ChildConfig> config;
    ProductDetail goods;

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public List<ChildConfig> getConfig() {
        return config;
    }

    public ProductDetail getGoods() {
        return goods;
    }
}
