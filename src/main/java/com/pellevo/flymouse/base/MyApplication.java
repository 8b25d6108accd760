/*
 * Application subclass that holds one process-wide instance and the session state. onCreate
 * restores the saved user from SharedPreferences, and afterwards setUser keeps the in-memory user
 * and token in step with their stored copies. It also holds two shared number formats and a lazily
 * built default area, plus helpers that log out and open the main or login screen. getInstance()
 * returns null until onCreate has run.
 */
package com.pellevo.flymouse.base;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.obdato.xwlibrary.base.ActivityManager;
import com.obdato.xwlibrary.utils.GsonUtil;
import com.obdato.xwlibrary.utils.SPUtil;
import com.pellevo.flymouse.bean.Area;
import com.pellevo.flymouse.bean.User;
import com.pellevo.flymouse.ui.activity.LoginActivityNew;
import com.pellevo.flymouse.ui.activity.MainActivity;
import com.pellevo.flymouse.util.GDLocationUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.text.DecimalFormat;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication{

    private static MyApplication mApplication;

    private String token;//记录token,以便请求服务器

    private User mUser;

    private Area area;

    private DecimalFormat df;

    private DecimalFormat df2;
    public MyApplication(){

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex before onCreate so classes in secondary dex files can load on older
        // runtimes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GDLocationUtil.init(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // From here on getInstance() no longer returns null; the inits above run before it is set.
        mApplication = this;
        // Two decimals with at least one integer digit, e.g. 3.14159 gives 3.14 and 0.5 gives
        // 0.50; df2 keeps four, so 3.14159 gives 3.1416.
        df = new DecimalFormat("##0.00");
        df2 = new DecimalFormat("##0.0000");
       CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID",true);//初始化bugly 填上自己的bugly的appid 信息
        //初始化
        String userJson = (String) SPUtil.get(this, Constracts.USER_INFO_SP_PATH, "");
        // The literal text null counts as no saved user. Otherwise the token is taken from the
        // restored user's JSON, not from the separate token entry.
        if (!TextUtils.isEmpty(userJson) && !userJson.equals("null")) {
            mUser = GsonUtil.fromJson(userJson, User.class);
            token = mUser.getToken();
        }else{
            mUser = null;
        }
    }

    public static MyApplication getInstance(){
        return mApplication;
    }

    /**
     * 获取当前的 token
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * 获取当前登录的用户
     * @return User
     */
    public User getCurrentUser() {
        return mUser;
    }

    public DecimalFormat getDf() {
        return df;
    }


    public DecimalFormat getDf2() {
        return df2;
    }

    public void setUser(User user) {
        this.mUser = user;
        if (mUser != null) {
            String userjson = GsonUtil.ObjectToJson(mUser);
            SPUtil.put(this, Constracts.USER_INFO_SP_PATH, userjson);
            // The token is replaced only when the new user carries a non-empty one, so a user
            // saved without a token keeps the previous token.
            if (!TextUtils.isEmpty(user.getToken())) {
                token = user.getToken();
                SPUtil.put(this, "token", user.getToken());
            }
        }else {
            // A null user clears the token and both stored entries; reStart and goLogin log out
            // this way.
            token = null;
            SPUtil.remove(this, Constracts.USER_INFO_SP_PATH);
            SPUtil.remove(this, "token");
        }
    }

    public Area getArea() {
        // Built once, on first request, with id 1 and fixed coordinates; setArea(null) makes the
        // next call rebuild it.
        if(area==null){
            area = new Area();
            area.setId("1");
            area.setLatitude(32.323);
            area.setLongitude(123.12);
        }
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    /**
     *  跳转主界面并 结束所有activity
     */
    public void goMain() {
        ActivityManager.getInstance().finishAllActivity();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 重启 主界面
     */
    public void reStart() {
        // Unlike goLogin, this also finishes every tracked activity before clearing the session
        // and opening MainActivity.
        ActivityManager.getInstance().finishAllActivity();
        setUser(null);
        ToastUtil.show("您的账号在另一处登录，请重新登录");
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 跳转登录界面
     */
    public void goLogin(){
        setUser(null);
        ToastUtil.show("您的账号在另一处登录，请重新登录");
        Intent intent = new Intent(getApplicationContext(), LoginActivityNew.class);
        // 从 Application 启动 Activity 需要新任务标记
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
