package com.obdato.xwlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 常用工具类
 */
public class CommonUtils {

    /**
     * 是否为手机号（11位，1[3-9]开头）
     */
    public static boolean isMobile(String mobile) {
        // mobile must not be null. Needs eleven digits with a second digit of 3 to 9, e.g.
        // "13812345678" matches.
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * EditText 获取焦点并弹出软键盘
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus is taken before showSoftInput, since the keyboard attaches to the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInputFromWindow(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
