/*
 * Shows the shopping-order list as five pager pages, one BuyOrderListFragment per order status,
 * which are switched by a radio group instead of by swiping. init() builds the fragments in the
 * same index order as mTitles and statuses, so index i of all three arrays refers to the same tab.
 * When a radio button is checked, the matching fragment reloads with its status before the pager
 * moves to it, so each visit to a tab shows fresh data.
 */
package com.pellevo.flymouse.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdato.xwlibrary.view.CustomViewPager;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.ui.fragment.BuyOrderListFragment;

import java.util.ArrayList;

public class BuyOrderListActivity extends AppActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rb_1)
    RadioButton rb1;
    @BindView(R.id.rb_2)
    RadioButton rb2;
    @BindView(R.id.rb_3)
    RadioButton rb3;
    @BindView(R.id.rb_4)
    RadioButton rb4;
    @BindView(R.id.rb_5)
    RadioButton rb5;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.viewPager)
    CustomViewPager viewPager;

    private MyPagerAdapter mAdapter;
    /**
     * Filled once in init() and read by the adapter for page count and content, so its order must
     * match mTitles and statuses.
     */
    private ArrayList<BuyOrderListFragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "全部", "待派单", "已派单", "待支付", "已完成"
    };
    /**
     * Holds the status key for the fragment at the same index, passed when the fragment is created
     * and again each time its tab is checked.
     */
    private final String[] statuses = {
            "ALL", "PAY", "DISPATCHING", "NO_PAY", "END"
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_buy_order_list;
    }

    @Override
    protected void init() {
        tvTitle.setText("购物订单");

        // The bound of 5 is fixed, so statuses must hold at least five entries. Adding a tab means
        // changing this loop, both arrays and the switch below.
        for (int i = 0; i < 5; i++) {
            mFragments.add(BuyOrderListFragment.getInstance(statuses[i]));
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // With swiping off, the pager changes page only through onCheckedChanged, which keeps the
        // checked radio button and the visible page in step.
        viewPager.setScroll(false);
        rg.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_1:
                // Each case reloads first and then moves the pager. For example, checking rb_3
                // reloads fragment 2 with "DISPATCHING" and then shows page 2.
                mFragments.get(0).refreshData(statuses[0], true);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_2:
                mFragments.get(1).refreshData(statuses[1], true);
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_3:
                mFragments.get(2).refreshData(statuses[2], true);
                viewPager.setCurrentItem(2);
                break;
            case R.id.rb_4:
                mFragments.get(3).refreshData(statuses[3], true);
                viewPager.setCurrentItem(3);
                break;
            case R.id.rb_5:
                mFragments.get(4).refreshData(statuses[4], true);
                viewPager.setCurrentItem(4);
                break;
        }
    }

    //定义适配器
    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Serves pages straight from mFragments, so page count and order follow that list, and
         * page titles come from mTitles at the same position.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
