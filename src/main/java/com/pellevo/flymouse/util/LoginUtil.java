package com.pellevo.flymouse.util;

import android.app.Activity;
import android.content.Intent;

import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.ui.activity.LoginActivityNew;

public class LoginUtil {

    /**
     * 是否已登录
     */
    public static boolean checkLoginStatus() {
        // "Logged in" means only that MyApplication holds a current user.
        return MyApplication.getInstance().getCurrentUser() != null;
    }

    /**
     * 是否已登录, 未登录则跳转登录界面
     */
    public static boolean checkLoginStatusAnd2Login(Activity activity) {
        if (checkLoginStatus()) {
            return true;
        }
        // Returns false right after opening the login page. The caller should stop its action, and
        // the action is not resumed after login.
        activity.startActivity(new Intent(activity, LoginActivityNew.class));
        return false;
    }
}
