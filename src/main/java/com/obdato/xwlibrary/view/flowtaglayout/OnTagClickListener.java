package com.obdato.xwlibrary.view.flowtaglayout;

import android.view.View;

/**
    * tag 点击回调
    *
    */
public interface OnTagClickListener {
    /**
     * tag item的点击回调事件
     */
    void onItemClick(FlowTagLayout parent, View view, int position);
}
