package com.pellevo.flymouse.bean;

/**
 * Mall category with its icon. gorupName must match the JSON key exactly.
 */
public class MallType {
    String id;
    String gorupName;//分组名
    ImageBean iconImg;

    public String getId() {
        return id;
    }

    public String getGorupName() {
        return gorupName;
    }

    public ImageBean getIconImg() {
        return iconImg;
    }
}
