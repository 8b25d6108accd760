package com.pellevo.flymouse.ui.activity;

import android.support.v4.app.Fragment;

import com.pellevo.flymouse.ui.fragment.RecycleOrderListFragment;

//回收订单列表（与维修订单列表相同, 换成回收订单）
public class RecycleOrderListActivity extends RepairOrderListActivity {

    @Override
    protected void init() {
        // Runs first so the repair list's setup is done. The title below then overwrites the one
        // it set.
        super.init();
        tvTitle.setText("回收订单");
    }

    @Override
    protected Fragment creatFragment(String status) {
        return RecycleOrderListFragment.getInstance(status);
    }
}
