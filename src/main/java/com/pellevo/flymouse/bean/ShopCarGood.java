/*
 * Shopping-cart entry of the kind getShopCarGoods returns. It holds an id, a quantity, a selection
 * flag and two product detail objects.
 */
package com.pellevo.flymouse.bean;

public class ShopCarGood {

    ProductDetail goods;
    GoodsDetail goodsDetail;
    String id;
    /**
     * Accessed as isChecked and setChecked, and false until set.
     */
    boolean isChecked;
    /**
     * Quantity defaults to 0 when never set; the setter stores any int, negatives included.
     */
    int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public ProductDetail getGoods() {
        return goods;
    }

    public void setGoods(ProductDetail goods) {
        this.goods = goods;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public GoodsDetail getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(GoodsDetail goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
