/*
 * Shows a screen with a fixed title whose content is a ProgramMessageFragment placed in
 * fl_container, with a back button that finishes the activity.
 */
package com.pellevo.flymouse.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.ui.fragment.ProgramMessageFragment;

public class ProgramMsgActivity extends AppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_container)
    FrameLayout fl_container;


    @Override
    protected int initLayout() {
        return R.layout.activity_system_msg;
    }

    @Override
    protected void init() {
        tvTitle.setText("活动");
        FragmentManager manager = getSupportFragmentManager();
        // Adding the fragment only when the container is empty keeps a second fragment from
        // stacking on top of the restored one.
        if (manager.findFragmentById(R.id.fl_container) != null) {
            return;//重建时系统已恢复了原来的 fragment
        }
        FragmentTransaction transaction = manager.beginTransaction();
        ProgramMessageFragment fragment = new ProgramMessageFragment();
        transaction.add(R.id.fl_container, fragment);
        // commit is scheduled rather than immediate, so the fragment attaches after init returns.
        transaction.commit();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {

        finish();

    }
}
