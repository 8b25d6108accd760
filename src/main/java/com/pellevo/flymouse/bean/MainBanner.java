package com.pellevo.flymouse.bean;

public class MainBanner extends MainBaseBean {
    int imageResId;

    /**
     * type is passed to MainBaseBean and selects the item layout.
     */
    public MainBanner(int type, int imageResId) {
        super(type);
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
