package com.pellevo.flymouse.util;

import android.widget.Toast;

import com.pellevo.flymouse.base.MyApplication;

public class ToastUtil {

    public static void show(String msg) {
        // Uses the application context, so it can be called without an activity.
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
