package com.pellevo.flymouse.bean;

import java.util.List;

public class Brand {
    String id;
    String name;
    /**
     * Each brand carries its own list of models.
     */
    List<MobileModel> mobileModels;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<MobileModel> getMobileModels() {
        return mobileModels;
    }
}
