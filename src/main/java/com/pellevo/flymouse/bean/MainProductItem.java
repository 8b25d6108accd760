package com.pellevo.flymouse.bean;

public class MainProductItem extends MainBaseBean {
    String title;
    String des;
    int imageResId;

    /**
     * Item built locally. type selects the layout through MainBaseBean, and imageResId is a
     * resource id.
     */
    public MainProductItem(int type, String title, String des, int imageResId) {
        super(type);
        this.title = title;
        this.des = des;
        this.imageResId = imageResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public int getImageResId() {
        return imageResId;
    }
}
