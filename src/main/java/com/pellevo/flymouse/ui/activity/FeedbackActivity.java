/*
 * Collects user feedback. Six label TextViews act as a single-choice group: tapping one resets all
 * six to the normal style, highlights the tapped one and stores its index in checkposition. submit
 * requires both a chosen label and non-empty text. It then sends the code at that index together
 * with the text, and on success returns RESULT_OK and closes.
 */
package com.pellevo.flymouse.ui.activity;

import android.graphics.Color;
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
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.FeedbackBean;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.LabelGvAdapter;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends AppActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.tv6)
    TextView tv6;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    LabelGvAdapter adapter;
    String[] names = new String[]{"上门慢", "服务不好", "师傅技术不好", "更新慢", "客服不好", "其他问题反馈"};
    /**
     * Matches tv1..tv6 by index; checkposition selects the code sent, e.g. tapping tv3 sets 2,
     * which sends "TECH_BAD".
     */
    String[] codes = new String[]{"DOOR_SLOW", "SERVICE_BAD", "TECH_BAD", "UPDATE_SLOW", "TEL_BAD", "OTHER"};
    List<FeedbackBean> list = new ArrayList<>();
    /**
     * -1 means no label has been chosen yet; submit refuses to send while it stays -1.
     */
    int checkposition = -1;

    @Override
    protected int initLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        tvTitle.setText("意见反馈");

    }

    /**
     * One handler serves back, submit and all six labels, dispatching on the clicked view id.
     */
    @OnClick({R.id.iv_back, R.id.btn_submit, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv1:
                // Resetting first keeps exactly one label highlighted when the user switches from
                // one label to another.
                reset();
                checkposition = 0;
                tv1.setTextColor(Color.parseColor("#ff5858"));
                tv1.setBackgroundResource(R.drawable.bg_label_checked);
                break;
            case R.id.tv2:
                reset();
                checkposition = 1;
                tv2.setTextColor(Color.parseColor("#ff5858"));
                tv2.setBackgroundResource(R.drawable.bg_label_checked);
                break;
            case R.id.tv3:
                reset();
                checkposition = 2;
                tv3.setTextColor(Color.parseColor("#ff5858"));
                tv3.setBackgroundResource(R.drawable.bg_label_checked);
                break;
            case R.id.tv4:
                reset();
                checkposition = 3;
                tv4.setTextColor(Color.parseColor("#ff5858"));
                tv4.setBackgroundResource(R.drawable.bg_label_checked);
                break;
            case R.id.tv5:
                reset();
                checkposition = 4;
                tv5.setTextColor(Color.parseColor("#ff5858"));
                tv5.setBackgroundResource(R.drawable.bg_label_checked);
                break;
            case R.id.tv6:
                reset();
                checkposition = 5;
                tv6.setTextColor(Color.parseColor("#ff5858"));
                tv6.setBackgroundResource(R.drawable.bg_label_checked);
                break;
        }
    }


    /**
     * Restores all six labels to the gray text and normal background, whichever one was
     * highlighted.
     */
    private void reset() {
        tv1.setTextColor(Color.parseColor("#575757"));
        tv1.setBackgroundResource(R.drawable.bg_label_normal);
        tv2.setTextColor(Color.parseColor("#575757"));
        tv2.setBackgroundResource(R.drawable.bg_label_normal);
        tv3.setTextColor(Color.parseColor("#575757"));
        tv3.setBackgroundResource(R.drawable.bg_label_normal);
        tv4.setTextColor(Color.parseColor("#575757"));
        tv4.setBackgroundResource(R.drawable.bg_label_normal);
        tv5.setTextColor(Color.parseColor("#575757"));
        tv5.setBackgroundResource(R.drawable.bg_label_normal);
        tv6.setTextColor(Color.parseColor("#575757"));
        tv6.setBackgroundResource(R.drawable.bg_label_normal);
    }


    private void submit() {
        // Checked before reading the text so that the type prompt takes priority over the
        // empty-content prompt.
        if (checkposition == -1) {
            ToastUtil.show("请选择反馈类型");
            return;
        }

        // The text is not trimmed, so input made only of spaces passes the isEmpty check and is
        // sent.
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("反馈内容不能为空");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // checkposition is 0 to 5 once set, matching the six entries of codes.
        map.put("type", codes[checkposition]);
        map.put("content", content);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .feedback(RequestBodyUtil.constructParam("com.mouse.fly.auth.user.idea.save", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse mainResponse) {
                        ToastUtil.show("您的反馈已提交");
                        // The result is set before finish so the launching activity receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // On failure the screen stays open with the selection and text intact, so
                        // the user can retry.
                        ToastUtil.show(errorMsg);
                    }
                }));
    }


    private FeedbackBean getCheckType() {
        for (FeedbackBean bean : list) {
            if (bean.isChecked()) {
                return bean;
            }
        }
        return null;
    }
}
