/*
 * Shows the account tab: a header with avatar and nickname or a login prompt, plus rows that open
 * order, cart, coupon, collection, address, device info, service, settings and warranty pages.
 * Each time the fragment resumes it checks the application's current user. With none, it shows the
 * logged-out header; otherwise it fetches the profile from the server, stores it back in the
 * application and fills the header. Most row taps first ask LoginUtil whether the user is logged
 * in and open their page only when it returns true. Login, device info, service center and
 * warranty open without that check.
 */
package com.pellevo.flymouse.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppFragment;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.User;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.activity.AddressManageActivity;
import com.pellevo.flymouse.ui.activity.BuyOrderListActivity;
import com.pellevo.flymouse.ui.activity.LoginActivityNew;
import com.pellevo.flymouse.ui.activity.MyCollectActivity;
import com.pellevo.flymouse.ui.activity.MyCouponActivity;
import com.pellevo.flymouse.ui.activity.PersonalCenterActivity;
import com.pellevo.flymouse.ui.activity.PhoneInfoActivity;
import com.pellevo.flymouse.ui.activity.RecycleOrderListActivity;
import com.pellevo.flymouse.ui.activity.RepairOrderListActivity;
import com.pellevo.flymouse.ui.activity.ServiceCenterActivity;
import com.pellevo.flymouse.ui.activity.SettingActivity;
import com.pellevo.flymouse.ui.activity.ShoppingCarActivity;
import com.pellevo.flymouse.ui.activity.WebViewActivity;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.LoginUtil;
import com.pellevo.flymouse.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFragment extends AppFragment {

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.ll_unlogin)
    LinearLayout llUnlogin;
    @BindView(R.id.rl_my_order)
    RelativeLayout rlMyOrder;
    @BindView(R.id.ll_recycle_order)
    LinearLayout llRecycleOrder;
    @BindView(R.id.ll_buy_order)
    LinearLayout llBuyOrder;
    @BindView(R.id.ll_repair_order)
    LinearLayout llRepairOrder;
    @BindView(R.id.rl_shopping_car)
    RelativeLayout rlShoppingCar;
    @BindView(R.id.rl_my_coupon)
    RelativeLayout rlMyCoupon;
    @BindView(R.id.rl_my_collect)
    RelativeLayout rlMyCollect;
    @BindView(R.id.rl_address_manage)
    RelativeLayout rlAddressManage;
    @BindView(R.id.rl_phone_info)
    RelativeLayout rlPhoneInfo;
    @BindView(R.id.rl_warranty_info)
    RelativeLayout rlWarrantyInfo;
    @BindView(R.id.rl_service_center)
    RelativeLayout rlServiceCenter;
    @BindView(R.id.rl_setting)
    RelativeLayout rlSetting;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    /**
     * Copy of the application's current user, re-read on every resume and after each successful
     * profile fetch.
     */
    User user;

    @Override
    protected int initLayout() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Only pull-down is used here; load-more is turned off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh loads nothing. It closes the header after 2000 ms, and profile
                // data is reloaded in onResume instead.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }
        });
    }

    @OnClick({R.id.rl_warranty_info, R.id.iv_head, R.id.rl_my_order, R.id.ll_recycle_order, R.id.ll_buy_order,
            R.id.ll_repair_order, R.id.rl_shopping_car, R.id.rl_my_coupon, R.id.tv_nickname, R.id.rl_my_collect,
            R.id.rl_address_manage, R.id.rl_phone_info, R.id.rl_service_center, R.id.rl_setting, R.id.tv_login})
    public void onViewClicked(View view) {
        // c stays null when no activity should start through this intent: the row has its own
        // handling, takes no action, or the login check returned false.
        Intent intent = new Intent();
        Class c = null;
        switch (view.getId()) {
            // The avatar and the nickname lead to the same personal center page.
            case R.id.iv_head:
            case R.id.tv_nickname:
                if (LoginUtil.checkLoginStatusAnd2Login(mActivity))
                    c = PersonalCenterActivity.class;
                break;
            // The order header row takes no action; the recycle, buy and repair rows below do the
            // navigation.
            case R.id.rl_my_order:
                break;
            case R.id.ll_recycle_order:
                if (LoginUtil.checkLoginStatusAnd2Login(mActivity))
                    c = RecycleOrderListActivity.class;
                break;
            case R.id.ll_buy_order:
                if (LoginUtil.checkLoginStatusAnd2Login(mActivity))
                    c = BuyOrderListActivity.class;
                break;
            case R.id.ll_repair_order:
                if (LoginUtil.checkLoginStatusAnd2Login(mActivity))
                    c = RepairOrderListActivity.class;
                break;
            // The login entry opens directly, since it is the way to become logged in.
            case R.id.tv_login:
                c = LoginActivityNew.class;
                break;
            case R.id.rl_shopping_car:
                if (LoginUtil.checkLoginStatusAnd2Login(mActivity))
                    c = ShoppingCarActivity.class;
                break;
            case R.id.rl_my_coupon:
                if (LoginUtil.checkLoginStatusAnd2Login(mActivity))
                    c = MyCouponActivity.class;
                break;
            case R.id.rl_my_collect:
                if (LoginUtil.checkLoginStatusAnd2Login(mActivity))
                    c = MyCollectActivity.class;
                break;
            case R.id.rl_address_manage:
                if (LoginUtil.checkLoginStatusAnd2Login(mActivity))
                    c = AddressManageActivity.class;
                break;
            case R.id.rl_phone_info:
                c = PhoneInfoActivity.class;
                break;
            case R.id.rl_service_center:
                c = ServiceCenterActivity.class;
                break;
            case R.id.rl_setting:
                if (LoginUtil.checkLoginStatusAnd2Login(mActivity))
                    c = SettingActivity.class;
                break;
            // Warranty opens a web page through WebViewActivity's own launcher with a title and an
            // address. c stays null, so the generic start below is skipped.
            case R.id.rl_warranty_info:
                WebViewActivity.goActivity(mActivity,"保修信息","https://203.0.113.10:5000/client/page/sys/guarantee");
                break;
        }
        if (c != null) {
            intent.setClass(getActivity(), c);
            startActivity(intent);
        }
    }

    /**
     * Reloading on every resume updates the header after the user returns from pages that can
     * change the account, such as login.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
    }

    private void getUserInfo() {
        // With no current user in the application, no request is made and the header switches to
        // the logged-out state.
        user = MyApplication.getInstance().getCurrentUser();
        if (user != null) {
            // The myInfo operation takes no data map, so null is passed as its data.
            RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                    .getUserInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.myInfo", null))
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                    .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse<User>>() {
                        @Override
                        public void onSuccessed(ResultResponse<User> resultResponse) {
                            // The fetched profile replaces the application's user, and user is
                            // read back from there so both hold the same object.
                            MyApplication.getInstance().setUser(resultResponse.getData());
                            user = MyApplication.getInstance().getCurrentUser();
                            // TextUtils.isEmpty treats null and empty alike, so a missing nickname
                            // falls back to the mobile number.
                            tvNickname.setText(TextUtils.isEmpty(user.getNickname()) ? user.getMobile() : user.getNickname());
                            llUnlogin.setVisibility(View.GONE);
                            tvNickname.setVisibility(View.VISIBLE);
                            // Without an image path, the avatar keeps whatever it showed before.
                            if (user.getImg() != null) {
                                Glide.with(mActivity).load(ImageUrlUtil.getImgUrl(user.getImg())).into(ivHead);
                            }

                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            // On failure only a toast appears, and the header keeps its previous
                            // state.
                            ToastUtil.show(errorMsg);
                        }
                    }));
        } else {
            llUnlogin.setVisibility(View.VISIBLE);
            tvNickname.setVisibility(View.GONE);
            // Resets the avatar to the default image so a previous user's picture is not left
            // showing.
            ivHead.setImageResource(R.mipmap.head);
        }
    }
}
