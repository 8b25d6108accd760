package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * buyCount here counts payers, unlike ProductDetail.buyCount, which is the chosen quantity.
 */
public class ProductDetailResponse extends MainBaseBean {
    ProductDetail goods;
    List<Config> config;
    int buyCount;//付款人数
    boolean collect;//是否已收藏

    public ProductDetail getGoods() {
        return goods;
    }

    public List<Config> getConfig() {
        return config;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public boolean isCollect() {
        return collect;
    }
}
