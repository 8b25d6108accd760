package com.obdato.xwlibrary.utils;

import android.content.Context;

/**
 * dp px 转换
 */
public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest, e.g. 3dp at density 1.5 gives 5.
        return (int) (dp * scale + 0.5f);
    }
}
