package com.obdato.xwlibrary.utils;

import android.content.Context;

/**
 * 屏幕工具类
 */
public class ScreenUtil {

    /**
     * 获取屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        // Gives the same value as AppUtil.getDeviceWidth.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
