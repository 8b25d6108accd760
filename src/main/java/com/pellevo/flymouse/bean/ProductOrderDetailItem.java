package com.pellevo.flymouse.bean;

/**
 * Same shape as BuyOrderItem: count, price and the bought spec.
 */
public class ProductOrderDetailItem {
    int num;
    double price;
    GoodsDetail goodsDetail;

    public int getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }

    public GoodsDetail getGoodsDetail() {
        return goodsDetail;
    }
}
