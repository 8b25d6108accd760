/*
 * Runs a phone-number login screen with two modes, switched by a text link. In password mode it
 * checks the phone and password, then posts a login request. In code mode it checks only the
 * phone, then posts an SMS request. Both requests send a path text part plus a JSON data part, run
 * on a new thread and report on the main thread. A successful login stores the returned user, sets
 * the push alias and finishes with RESULT_OK. A successful SMS send opens the code-entry screen
 * for result, and an OK from that screen is relayed the same way.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obdato.xwlibrary.utils.CommonUtils;
import com.obdato.xwlibrary.utils.DoubleClickUtil;
import com.obdato.xwlibrary.utils.GsonUtil;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.User;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivityNew extends AppActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_login_type)
    TextView tvLoginType;

    @Override
    protected int initLayout() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void init() {

    }

    @OnClick({R.id.btn_login, R.id.iv_close, R.id.tv_login_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_login:
                // The button label is the only record of the current mode: 登录 means password mode,
                // and any other label (下一步 after toggling) means code mode, so these strings must
                // match the ones set in the tv_login_type branch.
                if (btnLogin.getText().toString().equals("登录")) {
                    // The phone is trimmed but the password is read as typed, so spaces typed in a
                    // password are kept and sent.
                    String phone = etPhone.getText().toString().trim();
                    String pwd = etPwd.getText().toString();
                    // Checks run in the order empty, format, then password, and the first failure
                    // shows a toast and returns before any request is made.
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!CommonUtils.isMobile(phone)) {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    login(phone, pwd);
                } else {
                    String phone = etPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!CommonUtils.isMobile(phone)) {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendMsg(phone);
                }
                break;
            case R.id.tv_login_type:
                // The link shows the mode you would switch to, so 验证码登录 means password mode is
                // current; each toggle swaps the link text, the password field visibility and the
                // button label together.
                if (tvLoginType.getText().toString().equals("验证码登录")) {
                    tvLoginType.setText("密码登录");
                    etPwd.setVisibility(View.GONE);
                    btnLogin.setText("下一步");
                } else {
                    tvLoginType.setText("验证码登录");
                    etPwd.setVisibility(View.VISIBLE);
                    btnLogin.setText("登录");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the code-entry screen (request 1000) closes this screen and
        // relays OK to its caller; a cancelled code screen leaves the form open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    private void sendMsg(String phone) {
        // No SMS request is sent when DoubleClickUtil.isFastClick returns false.
        if (!DoubleClickUtil.isFastClick()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("type", "LOGIN");
        Map<String, RequestBody> param = new HashMap<>();
        // The server action is chosen by the path part rather than the URL; the data part carries
        // the JSON map, here {mobile, type: LOGIN}.
        param.put("path", RequestBody.create(MediaType.parse("text/plain"), "com.mouse.fly.sendSms"));
        param.put("data", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.ObjectToJson(map)));
        RetrofitUtils
                .newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .sendMsg(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        // The phone is passed as the phone extra, and request code 1000 ties the
                        // code screen's result to onActivityResult above.
                        Intent intent = new Intent(LoginActivityNew.this, InputCodeActivity.class);
                        intent.putExtra("phone", phone);
                        startActivityForResult(intent, 1000);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    private void login(String phone, String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("password", pwd);
        // The PASSWORD type sets this request apart from the code flow, which sends the same
        // mobile field.
        map.put("type", "PASSWORD");
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBody.create(MediaType.parse("text/plain"), "com.mouse.fly.login"));
        param.put("data", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.ObjectToJson(map)));
        RetrofitUtils
                .newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .login(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<User>>(new OnHttpCallBack<ResultResponse<User>>() {
                    @Override
                    public void onSuccessed(ResultResponse<User> resultResponse) {
                        // Push is resumed before the alias is set to the returned mobile; the
                        // callback only logs the result code, so the alias outcome does not affect
                        // the rest of login.
                        JPushInterface.resumePush(getApplicationContext());
                        JPushInterface.setAlias(LoginActivityNew.this, resultResponse.getData().getMobile(), new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int code, String s, Set<String> set) {
                                        Log.d("set_alias", "set alias result is" + code);
                                    }
                                }
                        );
                        // The user is stored in the application before RESULT_OK is set, so the
                        // caller can read it once its result arrives.
                        MyApplication.getInstance().setUser(resultResponse.getData());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // Failures only show the message; the typed phone and password stay in
                        // place for another try.
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
