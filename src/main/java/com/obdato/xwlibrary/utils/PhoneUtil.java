package com.obdato.xwlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话
 */
public class PhoneUtil {

    /**
     * 跳转到拨号界面
     */
    public static void callPhone(Context context, String phoneNum) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        context.startActivity(intent);
    }
}
