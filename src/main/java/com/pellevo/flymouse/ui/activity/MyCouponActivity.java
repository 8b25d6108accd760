package com.pellevo.flymouse.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.MyCoupon;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.UseAbleCouponAdapter;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//我的优惠券
public class MyCouponActivity extends AppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    List<MyCoupon> list = new ArrayList<>();
    UseAbleCouponAdapter adapter;

    @Override
    protected int initLayout() {
        return R.layout.layout_list;
    }

    @Override
    protected void init() {
        tvTitle.setText("我的优惠券");
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UseAbleCouponAdapter(list);
        rv.setAdapter(adapter);
        // The whole coupon list comes back in one request, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData();
            }
        });
        // First load runs without a pull gesture. Later loads come from pulling.
        getData();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    // 获取我的全部优惠券
    private void getData() {
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getMyCoupons(RequestBodyUtil.constructParam("com.mouse.fly.auth.coupon.list", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<MyCoupon>>>(new OnHttpCallBack<ResultResponse<List<MyCoupon>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<MyCoupon>> resultResponse) {
                        // The list is rebuilt in place each time, so a refresh never leaves
                        // duplicate coupons.
                        list.clear();
                        list.addAll(resultResponse.getData());
                        adapter.setNewData(list);
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // Refreshing is stopped on failure as well, so the spinner never stays
                        // stuck. The old list is kept.
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
