package com.obdato.xwlibrary.utils;

/**
 * 防止重复点击
 */
public class DoubleClickUtil {

    // 两次点击的最小间隔（毫秒）
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Shared by all callers. It moves only on allowed clicks, and its start value of 0 lets the
     * first click pass.
     */
    private static long lastClickTime;

    /**
     * 返回 true 表示允许这次点击（距上次点击超过间隔）
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }
}
