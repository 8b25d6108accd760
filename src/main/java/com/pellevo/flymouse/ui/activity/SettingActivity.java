/*
 * Settings screen that routes taps to the about page, the common-questions and feedback screens,
 * or a logout confirmation. A confirmed logout removes the push alias, stops push delivery, clears
 * the user held by MyApplication and closes the screen; the other rows only start other
 * activities.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.obdato.xwlibrary.view.NormalDialog;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;

public class SettingActivity extends AppActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_loginout)
    Button btnLoginout;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;

    @Override
    protected int initLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        tvTitle.setText("设置");
    }

    @OnClick({R.id.iv_back, R.id.btn_loginout, R.id.rl_about_us, R.id.rl_question, R.id.rl_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_loginout:
                showLoginOutDialog();
                break;
            case R.id.rl_about_us:
                // Opens the about page in WebViewActivity with a title and the page address.
                WebViewActivity.goActivity(this, "关于我们", "https://203.0.113.10:5000/client/page/sys/about");
                break;
            case R.id.rl_question:
                Intent intent = new Intent(this, CommonQuestionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_feedback:
                Intent intent2 = new Intent(this, FeedbackActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * 对话框提示退出登录
     */
    private void showLoginOutDialog() {
        NormalDialog.Builder builder = new NormalDialog.Builder(this);
        builder.setMessage("确定退出登录？");
        builder.setSUREBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Push is unregistered before the user is cleared, so no notifications keep
                // arriving for the logged-out account.
                JPushInterface.deleteAlias(SettingActivity.this, 1); //清除推送ID
                JPushInterface.stopPush(getApplicationContext());//关闭推送
                // Setting the user to null is what logs out locally; finish then returns to the
                // previous screen, and the dialog is dismissed afterwards.
                MyApplication.getInstance().setUser(null);
                finish();
                dialog.dismiss();
            }
        });
        builder.setCHACELBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
