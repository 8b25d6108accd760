package com.pellevo.flymouse.bean;

/**
 * Repairable product with its icon. name can be overwritten through setName.
 */
public class RepairProduct {
    String id;
    String name;
    ImageBean iconImg;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageBean getIconImg() {
        return iconImg;
    }
}
