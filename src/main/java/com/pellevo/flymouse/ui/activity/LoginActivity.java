/*
 * Account-and-password login screen that routes each click to an action: close finishes,
 * forgot-password opens ModifyPwdActivity, and the register row opens LoginActivityNew. The login
 * button stores a newly constructed User in the application and closes.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.User;

//账号密码登录界面
public class LoginActivity extends AppActivity {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.ll_to_register)
    LinearLayout llToRegister;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {

    }

    @OnClick({R.id.iv_close, R.id.tv_forget_pwd, R.id.btn_login, R.id.ll_to_register})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        // Stays null for close and login, which finish directly; only the two navigation cases set
        // a target.
        Class c = null;
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_forget_pwd:
                c = ModifyPwdActivity.class;
                break;
            case R.id.btn_login:
                // Stores a freshly constructed User without reading the phone or password fields.
                MyApplication.getInstance().setUser(new User());
                finish();
                break;
            case R.id.ll_to_register:
                c = LoginActivityNew.class;
                break;
        }
        // Only forgot-password and register set a target class, so only those two clicks start
        // another activity.
        if (c != null) {
            intent.setClass(this, c);
            startActivity(intent);
        }
    }
}
