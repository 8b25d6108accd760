package com.pellevo.flymouse.bean;

/**
 * Serializable through MainBaseBean, which is what lets it be put into a Bundle as the mobileModel
 * extra.
 */
public class MobileModel extends MainBaseBean {
    String id;
    String name;
    ImageBean iconImg;
    double price;
    double maxPrice;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ImageBean getIconImg() {
        return iconImg;
    }

    public double getPrice() {
        return price;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }
}
