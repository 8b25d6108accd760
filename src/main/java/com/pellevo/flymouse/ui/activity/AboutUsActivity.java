/*
 * Static about page: init sets the header title, and tapping the back arrow, bound through Butter
 * Knife, finishes the activity and returns to the screen that opened it.
 */
package com.pellevo.flymouse.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;

public class AboutUsActivity extends AppActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int initLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init() {
        tvTitle.setText("关于我们");
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
