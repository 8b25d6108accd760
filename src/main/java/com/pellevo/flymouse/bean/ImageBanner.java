package com.pellevo.flymouse.bean;

/**
 * Banner image with its type and a repairId reference, as sent by the server.
 */
public class ImageBanner {
    String id;
    String type;
    String repairId;
    ImageBean img;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getRepairId() {
        return repairId;
    }

    public ImageBean getImg() {
        return img;
    }
}
