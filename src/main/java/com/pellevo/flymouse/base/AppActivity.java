package com.pellevo.flymouse.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.obdato.xwlibrary.base.ActivityManager;
import com.pellevo.flymouse.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class AppActivity extends FragmentActivity {

    protected Activity mActivity;

    private Unbinder unbinder;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning 0 skips setContentView.
        if (initLayout() != 0) {
            setContentView(initLayout());
        }
        // Binds after setContentView so the bound views exist.
        unbinder = ButterKnife.bind(this);
        mActivity = this;
        // Added here and removed in onDestroy, so finishAllActivity reaches every open one.
        ActivityManager.getInstance().addActivity(this);
        // useEventBus must return the same value here and in onDestroy, or register and unregister
        // will not pair.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Runs last, once the views are bound and EventBus is registered.
        init();
    }

    /**
     * 布局id
     */
    protected abstract int initLayout();

    /**
     * 初始化(控件已绑定)
     */
    protected abstract void init();

    /**
     * 是否注册 EventBus, 需要接收事件的子类返回 true
     */
    protected boolean useEventBus() {
        return false;
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so the back key cannot close it.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showShortMessage(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //子类自己重写了此方法的(如 MainActivity)由子类转给 EasyPermissions, 这里只替没有重写的子类转发, 避免回调两次
        if (this instanceof EasyPermissions.PermissionCallbacks && !forwardsPermissionsResult()) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    private boolean forwardsPermissionsResult() {
        try {
            // getMethod finds public methods, inherited ones too. A declaring class other than
            // AppActivity means a subclass overrides it.
            return getClass().getMethod("onRequestPermissionsResult", int.class, String[].class, int[].class)
                    .getDeclaringClass() != AppActivity.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog before the window goes away, so no leaked-window error occurs.
        hideProgressDialog();
        unbinder.unbind();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        ActivityManager.getInstance().removeActivity(this);
    }
}
