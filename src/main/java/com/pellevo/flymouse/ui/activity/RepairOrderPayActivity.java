/*
 * Shows a repair order received through the launching Intent and lets the user pick a coupon and
 * pay with WeChat Pay or Alipay. init fills the order views once. Taps on the method rows set
 * payType, and the pay button reads it to request payment parameters from the server, sending the
 * order id and the chosen coupon's id. The WeChat result comes back as an EventBus event and the
 * Alipay result through the handler field; success in either ends in showPaySuccessDialog, which
 * returns RESULT_OK to the caller. currentCoupon is shared state: only the coupon popup sets it,
 * and both payment requests read it.
 */
package com.pellevo.flymouse.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.base.interfaces.OnItemClickListener;
import com.pellevo.flymouse.bean.HotRepairResponse;
import com.pellevo.flymouse.bean.MyCoupon;
import com.pellevo.flymouse.bean.RepairOrder;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;
import com.pellevo.flymouse.util.pay.AliPayResult;
import com.pellevo.flymouse.util.pay.AliPayUtil;
import com.pellevo.flymouse.util.pay.WXPayInfo;
import com.pellevo.flymouse.util.pay.WXPayUtil;
import com.pellevo.flymouse.view.PaySuccessDialog;
import com.pellevo.flymouse.view.SelectCouponPopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RepairOrderPayActivity extends AppActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_check_wx)
    ImageView ivCheckWx;
    @BindView(R.id.iv_check_alipay)
    ImageView ivCheckAlipay;
    @BindView(R.id.btn_right)
    TextView btnRight;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_choose_coupon)
    TextView tvChooseCoupon;
    @BindView(R.id.rightIv)
    ImageView rightIv;
    @BindView(R.id.ll_no_pay_type)
    LinearLayout llNoPayType;
    @BindView(R.id.rl_wx)
    RelativeLayout rlWx;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    /**
     * Deserialized from the "repairOrder" extra in init and read by every later step, so the
     * activity has to be started with that extra set.
     */
    RepairOrder repairOrder;
    /**
     * Only "WXPAY" and "ALIPAY" are ever assigned here; the pay button treats any value other than
     * "WXPAY" as Alipay.
     */
    String payType = "WXPAY";//默认微信支付
    /**
     * Created on the first coupon request that returns coupons and reused afterwards, so its list
     * and click handler come from that first request.
     */
    SelectCouponPopupWindow selectCouponPopupWindow;
    /**
     * Null until the user taps a coupon in the popup; while it is null, both payment requests send
     * an empty couponId.
     */
    MyCoupon currentCoupon;

    @Override
    protected int initLayout() {
        return R.layout.activity_repair_order_pay;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void init() {
        tvTitle.setText("维修订单");
        repairOrder = (RepairOrder) getIntent().getSerializableExtra("repairOrder");
        tvOrderNumber.setText(repairOrder.getOrderNum());
        Glide.with(this).load(ImageUrlUtil.getImgUrl(repairOrder.getMobileModel().getIconImg())).into(iv);
        tvProductName.setText(repairOrder.getMobileModel().getName());
        String repairName = "";//维修方案
        // A null or empty scheme list shows a placeholder. Otherwise each name is followed by "|"
        // and the trailing separator is cut off, so schemes A and B build "A|B|", which is trimmed
        // to "A|B".
        if (repairOrder.getRepairHasSchemes() == null || repairOrder.getRepairHasSchemes().size() == 0) {
            repairName = "暂无";
            tvInfo.setText("维修方案：" + repairName);
        } else {
            for (HotRepairResponse.RepairHasScheme repairHasScheme : repairOrder.getRepairHasSchemes()) {
                repairName = repairName + repairHasScheme.getScheme().getName() + "|";
            }
            tvInfo.setText("维修方案：" + repairName.substring(0, repairName.length() - 1));
        }
        // Price and total both start at the order's pay price, formatted with the application's
        // shared formatter; the total changes only when a coupon is picked.
        tvPrice.setText("\u00a5" + MyApplication.getInstance().getDf().format(repairOrder.getPayPrice()));
        tvTotalMoney.setText("合计：\u00a5" + MyApplication.getInstance().getDf().format(repairOrder.getPayPrice()));
    }

    /**
     * Selecting a payment row moves the check mark and sets payType; the pay button only reads
     * payType, so the last row tapped decides the method.
     */
    @OnClick({R.id.iv_back, R.id.rl_choose_coupon, R.id.rl_wx, R.id.rl_alipay, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The order's pay price is sent as the price filter of the coupon query.
            case R.id.rl_choose_coupon:
                //获取可用优惠券
                getUseAbleCoupons(repairOrder.getPayPrice());
                break;
            case R.id.rl_wx:
                payType = "WXPAY";
                ivCheckWx.setVisibility(View.VISIBLE);
                ivCheckAlipay.setVisibility(View.GONE);
                break;
            case R.id.rl_alipay:
                payType = "ALIPAY";
                ivCheckWx.setVisibility(View.GONE);
                ivCheckAlipay.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_right:
                if (payType.equals("WXPAY")) {
                    //微信支付
                    getWXPayInfo();
                } else {
                    //支付宝支付
                    getAliPayInfo();
                }
                break;
        }
    }

    /**
     * 微信支付
     */
    private void getWXPayInfo() {
        // The request body holds the order id plus the selected coupon's id, or an empty string
        // when no coupon was picked.
        Map<String, Object> map = new HashMap<>();
        map.put("id", repairOrder.getId());
        map.put("couponId", currentCoupon != null ? currentCoupon.getCoupon().getId() : "");
        // The request runs on a new thread and its callback on the main thread. On success, the
        // returned parameters go to WXPayUtil, whose outcome arrives later through
        // messageEventBus; on failure, the server's message is shown as a toast.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getWXPayInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.repair.order.wx.pay", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<WXPayInfo>>(new OnHttpCallBack<ResultResponse<WXPayInfo>>() {
                    @Override
                    public void onSuccessed(ResultResponse<WXPayInfo> resultResponse) {
                        WXPayUtil.newInstance().pay(mActivity, resultResponse.getData(), "before");
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * 微信支付完成回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(BaseResp resp) {
        showPaySuccessDialog();
    }

    /**
     * 获取支付宝支付信息
     */
    private void getAliPayInfo() {
        // Same request body as getWXPayInfo, sent under the Alipay method name.
        Map<String, Object> map = new HashMap<>();
        map.put("id", repairOrder.getId());
        map.put("couponId", currentCoupon != null ? currentCoupon.getCoupon().getId() : "");
        // On success the data is cast to a String and handed to AliPayUtil along with handler, so
        // the Alipay result can come back as a Message on this activity.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getAliPayInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.repair.order.alipay", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        //调用阿里支付
                        new AliPayUtil(RepairOrderPayActivity.this, handler, (String) resultResponse.getData());
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * msg.obj is expected to be a Map of result fields, which AliPayResult wraps. Only
     * resultStatus "9000" leads to the success dialog; each other listed status shows its own
     * toast, and any unlisted status shows a generic failure message.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
            switch (payResult.getResultStatus()) {
                case "9000":
                    //支付成功
                    showPaySuccessDialog();
                    break;
                case "8000":
                    //正在处理中
                    ToastUtil.show("正在处理中");
                    break;
                case "4000":
                    //订单支付失败
                    ToastUtil.show("订单支付失败");
                    break;
                case "5000":
                    //重复请求
                    ToastUtil.show("重复请求");
                    break;
                case "6001":
                    //用户中途取消
                    ToastUtil.show("已取消支付");
                    break;
                case "6002":
                    //网络连接出错
                    ToastUtil.show("网络连接出错");
                    break;
                // Shares the in-progress message with "8000" because the outcome is not yet known.
                case "6004":
                    //支付结果未知(有可能已经支付成功)，请稍后查询
                    ToastUtil.show("正在处理中");
                    break;
                default:
                    //其它支付错误
                    ToastUtil.show("支付失败");
                    break;
            }
        }
    };

    /**
     * 显示可用优惠券pop
     */
    private void showCouponPop(final List<MyCoupon> myCouponList) {
        // The popup is built only once; later calls just show the existing one again at the bottom
        // centre of the window.
        if (selectCouponPopupWindow == null) {
            //创建选择优惠券弹出窗
            selectCouponPopupWindow = new SelectCouponPopupWindow(this, myCouponList, new OnItemClickListener<MyCoupon>() {
                @Override
                public void onItemClick(MyCoupon myCoupon) {
                    // The total is computed from the order's pay price, not from the previous
                    // total, so picking another coupon replaces the discount rather than stacking
                    // it. For example, a pay price of 100 with a coupon of 20 shows a deduction of
                    // 20 and a total of 80.
                    currentCoupon = myCoupon;
                    tvCoupon.setText("可抵用-\u00a5" + MyApplication.getInstance().getDf().format(currentCoupon.getCoupon().getPrice()));
                    tvTotalMoney.setText("合计：\u00a5" + MyApplication.getInstance().getDf().format(repairOrder.getPayPrice() - currentCoupon.getCoupon().getPrice()));
                }
            });
        }
        selectCouponPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 获取可用优惠券
     */
    private void getUseAbleCoupons(final double price) {
        // Asks for REPAIR-scope coupons usable at this price; the price is sent as a string, so
        // 99.5 becomes "99.5".
        Map<String, Object> map = new HashMap<>();
        map.put("scope", "REPAIR");
        map.put("price", "" + price);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getUseAbleCoupons(RequestBodyUtil.constructParam("com.mouse.fly.auth.coupon.enable", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<List<MyCoupon>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<MyCoupon>> resultResponse) {
                        // A null or empty result shows a toast instead of opening the popup.
                        if (resultResponse.getData() != null && resultResponse.getData().size() > 0) {
                            showCouponPop(resultResponse.getData());
                        } else {
                            ToastUtil.show("暂无优惠券可用");
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Shows the success dialog, then after 3000 ms closes it, sets RESULT_OK and finishes, so the
     * caller learns that the order was paid.
     */
    private void showPaySuccessDialog() {
        final PaySuccessDialog successDialog = new PaySuccessDialog.Builder(this).create();
        successDialog.show();
        // Created on the main thread, so the delayed close also runs on the main looper.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                successDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        };
        handler.postDelayed(runnable, 3000);

    }
}
