/*
 * Lets the logged-in user change their password. The phone number shown comes from the
 * application's current user. A link requests an SMS code for that number, and confirming sends
 * the typed code and new password for that user's id. getCode and updatePwd each post a request
 * built by RequestBodyUtil, run it on a new thread and deliver the result on the main thread. A
 * successful SMS request starts a Timer whose task posts one message per second to handler, which
 * drives the resend countdown on the get-code label; onDestroy stops the timer and drops queued
 * messages.
 */
package com.pellevo.flymouse.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPwdActivity extends AppActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_password_2)
    EditText etPassword2;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    /**
     * Read once in init from MyApplication; getCode uses its mobile and updatePwd uses its id.
     */
    User user;
    /**
     * Recreated on each successful SMS send; cancelled by handler when the count reaches zero, and
     * by onDestroy.
     */
    private Timer timer;
    /**
     * Checked by handler while the count is positive; when true the label is reset to clickable
     * instead of showing the seconds left.
     */
    private boolean timecancel = false;
    @Override
    protected int initLayout() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void init() {
        tvTitle.setText("修改密码");
        user = MyApplication.getInstance().getCurrentUser();
        tvPhone.setText("  " + user.getMobile());
    }

    @OnClick({R.id.btn_confirm, R.id.iv_back,R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                String code = etCode.getText().toString();
                String pwd1 = etPassword.getText().toString();
                String pwd2 = etPassword2.getText().toString();
                // Checks run in this order, and the first failure shows its toast and leaves the
                // switch, so only a non-empty code with two equal, non-empty passwords reaches
                // updatePwd.
                if(TextUtils.isEmpty(code)) {
                    ToastUtil.show("验证码不能为空");
                    break;
                }
                if(TextUtils.isEmpty(pwd1)) {
                    ToastUtil.show("新密码不能为空");
                    break;
                }
                if(TextUtils.isEmpty(pwd2)) {
                    ToastUtil.show("新密码不能为空");
                    break;
                }
                if(! pwd1.equals(pwd2)) {
                    ToastUtil.show("请确认两个密码一致");
                    break;
                }
                updatePwd(code,pwd1);
                break;
            case R.id.tv_get_code:
                getCode();
                break;
        }
    }

    private void getCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", user.getMobile());
        // The type tells the server which SMS flow the code is for; the number is the same one
        // shown in tvPhone.
        map.put("type","UPDATE_PASS");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .sendMsg(RequestBodyUtil.constructParam("com.mouse.fly.sendSms", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<User>>() {
                    @Override
                    public void onSuccessed(ResultResponse<User> resultResponse) {
                        ToastUtil.show("短信发送成功");
                        // Cancelling any earlier timer before replacing it keeps two countdowns
                        // from posting to handler at once when a code is requested again.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            // The task posts 60, 59 and so on down to 0, one value per run; 0
                            // makes handler cancel the timer, so about 61 messages arrive over
                            // roughly 60 seconds.
                            int i = 60;
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = i--;
                                handler.sendMessage(msg);
                            }
                        };

                        // The first run fires at once (delay 0) and then every 1000 ms, on the
                        // timer's own thread rather than the UI thread.
                        timer.schedule(timerTask,0,1000);
                    }
                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * 倒计时
     */
    private Handler handler = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so messages
        // are handled there; this is why the timer task posts here instead of touching tvGetCode
        // itself. For example, what = 45 shows "45s后重发" with the label disabled, and what = 0 ends
        // the countdown.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                if(timecancel){
                    tvGetCode.setText("获取验证码");
                    tvGetCode.setClickable(true);
                }else{
                    tvGetCode.setText(msg.what + "s后重发");
                    tvGetCode.setClickable(false);
                }
            } else {
                timer.cancel();
                tvGetCode.setText("获取验证码");
                tvGetCode.setClickable(true);
            }
        }
    };

    private void updatePwd(String code,String pwd) {
        Map<String, Object> map = new HashMap<>();
        // The user is identified by id rather than mobile, and randomCode carries the SMS code the
        // user typed.
        map.put("id", user.getId());
        map.put("password", pwd);
        map.put("randomCode",code);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .updatePwd(RequestBodyUtil.constructParam("com.mouse.fly.auth.user.update.password", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<User>>() {
                    @Override
                    public void onSuccessed(ResultResponse<User> resultResponse) {
                        ToastUtil.show("密码修改成功");
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // password changed.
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
        if (timer != null) {
            timer.cancel();
        }
        // Removing every queued message stops handler from updating tvGetCode after the activity
        // is gone, since the timer may already have posted some.
        handler.removeCallbacksAndMessages(null);
    }
}
