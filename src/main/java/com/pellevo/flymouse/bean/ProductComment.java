package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Product review with photos, author and the reviewed spec. createTime stays a raw string.
 */
public class ProductComment {
    int num;
    List<ImageBean> imgs;
    User user;
    String createTime;
    String content;
    GoodsDetail goodsDetail;

    public int getNum() {
        return num;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public User getUser() {
        return user;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public GoodsDetail getGoodsDetail() {
        return goodsDetail;
    }
}
