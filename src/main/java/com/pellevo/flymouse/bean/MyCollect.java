package com.pellevo.flymouse.bean;

/**
 * A collected product. checked can be changed in place through its setter.
 */
public class MyCollect {
    ProductDetail goods;
    boolean checked;

    public ProductDetail getGoods() {
        return goods;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
