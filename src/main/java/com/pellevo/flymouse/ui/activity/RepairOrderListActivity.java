package com.pellevo.flymouse.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdato.xwlibrary.view.CustomViewPager;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.ui.fragment.RepairOrderListFragment;

import java.util.ArrayList;

//维修订单列表（与购物订单列表同一布局）
public class RepairOrderListActivity extends AppActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.viewPager)
    CustomViewPager viewPager;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Keep this order in step with the radio buttons: page i shows statuses[i], and
     * onCheckedChanged turns the checked button's child index into the page index.
     */
    private final String[] statuses = {
            "ALL", "WAIT_SEND", "SEND", "WAIT_PAY", "COMPLETE"
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_buy_order_list;
    }

    @Override
    protected void init() {
        tvTitle.setText("维修订单");

        // The bound 5 must equal statuses.length, so adding a status means changing both.
        for (int i = 0; i < 5; i++) {
            mFragments.add(creatFragment(statuses[i]));
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        });
        viewPager.setScroll(false);
        rg.setOnCheckedChangeListener(this);
    }

    //某个状态的订单列表
    protected Fragment creatFragment(String status) {
        return RepairOrderListFragment.getInstance(status);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The page is the checked button's position among rg's children, so the buttons must be
        // direct children of rg, in status order.
        viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
    }
}
