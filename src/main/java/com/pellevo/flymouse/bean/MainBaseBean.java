package com.pellevo.flymouse.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

//多布局列表的基类，viewType 即 item 类型
public class MainBaseBean implements MultiItemEntity, Serializable {
    /**
     * The layout key for multi-type lists. Beans parsed through the no-arg constructor keep 0
     * unless it is set.
     */
    int viewType;

    public MainBaseBean() {
    }

    public MainBaseBean(int viewType) {
        this.viewType = viewType;
    }

    /**
     * The adapter library reads this to pick the item layout.
     */
    @Override
    public int getItemType() {
        return viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
