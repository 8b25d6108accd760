/*
 * Logs in with an SMS code sent to a phone number passed in the Intent. The resend countdown
 * starts as soon as the screen opens. A Timer thread posts one message per second carrying the
 * remaining seconds, and the main-thread handler uses that value to show the count and to disable
 * or re-enable the resend button. Resending calls the SMS endpoint and restarts the countdown only
 * on success. A successful login registers the mobile number as the push alias, stores the user in
 * the application, returns RESULT_OK and closes. onDestroy stops the timer and drops any queued
 * ticks.
 */
package com.pellevo.flymouse.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InputCodeActivity extends AppActivity {
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_code)
    EditText etCode;

    String phone;
    /**
     * When true, the handler shows the idle label and re-enables the button even while ticks
     * remain.
     */
    private boolean timecancel = false;
    /**
     * Holds the active countdown timer so it can be replaced on resend and cancelled in onDestroy.
     */
    private Timer timer;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;

    @Override
    protected int initLayout() {
        return R.layout.activity_inputcode;
    }

    @Override
    protected void init() {
        phone = getIntent().getStringExtra("phone");
        tvPhone.setText(phone);
        // Starting immediately disables resending for the first 60 seconds after this screen
        // opens.
        startCountdown();
    }

    @OnClick({R.id.iv_back, R.id.tv_get_code, R.id.btn_login, R.id.tv_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                sendMsg();
                break;
            case R.id.btn_login:
                // Trimming means a code made only of spaces is rejected as empty.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("验证码不能为空");
                    return;
                }
                login(code);
                break;
            case R.id.tv_agreement:
                WebViewActivity.goActivity(mActivity, "用户注册协议", "https://203.0.113.10:5000/client/page/sys/agreement");
                break;
        }
    }

    // 60-second countdown on the "get code" button, ticking once per second
    private void startCountdown() {
        // Cancelling the previous timer prevents two tasks from posting interleaved counts after a
        // resend.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // Each new task has its own counter starting at 60, so every restart counts from the
            // top.
            int i = 60;

            @Override
            public void run() {
                Message msg = new Message();
                // Post-decrement sends 60, 59, ... 1 and then 0; the 61st tick, about 60 seconds
                // after the first, carries 0 and triggers the reset branch.
                msg.what = i--;
                handler.sendMessage(msg);
            }
        };
        // Zero delay shows the first count at once, then one tick every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    // 重新发送登录验证码, 发送成功后重新倒计时
    private void sendMsg() {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("type", "LOGIN");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .sendMsg(RequestBodyUtil.constructParam("com.mouse.fly.sendSms", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        // On failure the countdown is not restarted and the button stays as it
                        // was.
                        startCountdown();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can update views posted from the Timer thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                if (timecancel) {
                    tvGetCode.setText("获取验证码");
                    tvGetCode.setClickable(true);
                } else {
                    tvGetCode.setText("（" + msg.what + "秒）");
                    tvGetCode.setClickable(false);
                }
            } else {
                // Stopping the timer at zero keeps it from sending negative counts.
                timer.cancel();
                tvGetCode.setText("获取验证码");
                tvGetCode.setClickable(true);
            }
        }
    };

    private void login(String smsCode) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("type", "SMS");
        map.put("sms", smsCode);
        Map<String, RequestBody> param = new HashMap<>();
        // Unlike the other requests, which go through RequestBodyUtil, this one is built by hand:
        // the endpoint path goes as a text/plain part and the credentials as a JSON part.
        param.put("path", RequestBody.create(MediaType.parse("text/plain"), "com.mouse.fly.login"));
        param.put("data", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonUtil.ObjectToJson(map)));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .login(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<User>>(new OnHttpCallBack<ResultResponse<User>>() {
                    @Override
                    public void onSuccessed(ResultResponse<User> userResultResponse) {
                        // Push is resumed before the alias is set; the alias callback only logs
                        // its result code.
                        JPushInterface.resumePush(getApplicationContext());
                        JPushInterface.setAlias(InputCodeActivity.this, userResultResponse.getData().getMobile(), new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                                Log.d("set_alias", "set alias result is" + i);
                            }
                        });
                        // The user is stored before finish, so the screen that resumes next can
                        // read the logged-in user.
                        MyApplication.getInstance().setUser(userResultResponse.getData());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops new ticks, and removeCallbacksAndMessages(null) discards ticks already
        // queued, so none reach the views after destroy.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
