// Stand-in for the app's fork of baiiu DropDownMenu (com.baiiu.filter, not served): only the members the app calls.
package com.baiiu.filter.util;

import android.content.Context;

public class UIUtil {

    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
