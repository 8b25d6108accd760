/*
 * Runs checkout for one product passed in through the intent: it shows the product and its price
 * total, loads a shipping address, and lets the user pick a payment type and an optional coupon.
 * Pressing buy needs an address. It creates an order on the server, then sends the returned order
 * code to the pay endpoint for the selected payType and hands the reply to WXPayUtil or
 * AliPayUtil. Alipay outcomes come back as a status map through handler, and WX outcomes as an
 * EventBus BaseResp. Both success paths show a dialog that, after three seconds, sets RESULT_OK
 * and finishes. The methods share state through currentAddress, goodsDetailId (set as a side
 * effect of getTotalMoney), currentMyCoupon and payType.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.base.interfaces.OnItemClickListener;
import com.pellevo.flymouse.bean.AddressItem;
import com.pellevo.flymouse.bean.DetailConfig;
import com.pellevo.flymouse.bean.MyCoupon;
import com.pellevo.flymouse.bean.OrderResult;
import com.pellevo.flymouse.bean.ProductDetail;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.OrderProductAdapter;
import com.pellevo.flymouse.util.ToastUtil;
import com.pellevo.flymouse.util.pay.AliPayResult;
import com.pellevo.flymouse.util.pay.AliPayUtil;
import com.pellevo.flymouse.util.pay.WXPayInfo;
import com.pellevo.flymouse.util.pay.WXPayUtil;
import com.pellevo.flymouse.view.PaySuccessDialog;
import com.pellevo.flymouse.view.SelectCouponPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商品购买
 * */
public class PayProductActivity extends AppActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.rl_have_address)
    RelativeLayout rlHaveAddress;
    @BindView(R.id.tv_receiver_name)
    TextView tvReceiverName;
    @BindView(R.id.tv_receiver_address)
    TextView tvReceiverAddress;
    @BindView(R.id.tv_no_address)
    TextView tvNoAddress;
    @BindView(R.id.rl_wx)
    RelativeLayout rlWx;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.iv_check_wx)
    ImageView ivCheckWx;
    @BindView(R.id.iv_check_alipay)
    ImageView ivCheckAlipay;
    @BindView(R.id.tv_choose_coupon)
    TextView tvChooseCoupon;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.rl_choose_coupon)
    RelativeLayout rlChooseCoupon;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.et_invitation_code)
    EditText et_invitation_code;

    /**
     * Holds exactly one element, the productDetail added in init, which the adapter renders as the
     * order's item list.
     */
    List<ProductDetail> list = new ArrayList<>();
    OrderProductAdapter adapter;
    ProductDetail productDetail;
    /**
     * Starts as "WXPAY" and changes only on rl_wx or rl_alipay clicks; createOrder's success
     * callback reads it when the response arrives, not when buy was pressed.
     */
    String payType = "WXPAY";//WXPAY,ALIPAY
    AddressItem currentAddress;
    /**
     * Stays null until getTotalMoney finds a checked DetailConfig; createOrder sends whatever it
     * holds as the item's goodsDetailId.
     */
    String goodsDetailId;//商品明细
    /**
     * Written only when a coupon is picked; the first total that init shows is computed directly
     * and not stored here.
     */
    double totalMoney;//总金额
    /**
     * Null until a coupon is picked, in which case createOrder sends an empty couponId.
     */
    MyCoupon currentMyCoupon;//选中的优惠券
    /**
     * Built lazily on the first coupon list and reused on later opens.
     */
    SelectCouponPopupWindow selectCouponPopupWindow;

    @Override
    protected int initLayout() {
        return R.layout.activity_product_pay;
    }

    @Override
    protected boolean useEventBus() {
        // messageEventBus below is this screen's EventBus subscriber, and this flag opts the
        // activity into the bus.
        return true;
    }

    @Override
    protected void init() {
        tvTitle.setText("商品支付");
        // The "productDetail" extra is read straight away by getTotalMoney and added to the list,
        // so callers must supply it.
        productDetail = (ProductDetail) getIntent().getSerializableExtra("productDetail");
        // Besides formatting the total, this call sets goodsDetailId, which createOrder later
        // sends; for a price of 12.5 and a buyCount of 2 it shows 25 through the app's shared
        // formatter.
        tvTotalMoney.setText("合计：¥"+MyApplication.getInstance().getDf().format(getTotalMoney()));
        list.add(productDetail);
        // Load-more is off; pull-to-refresh reloads nothing and only stops the animation after
        // 2000 ms.
        refreshLayout.setEnableLoadmore(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderProductAdapter(list);
        rv.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }
        });

        // Fetches the user's addresses so a default shipping address can be preselected.
        getAddress();
    }

    /**
     * Walks every DetailConfig, and each checked one overwrites both goodsDetailId and money, so
     * the last checked entry wins; with none checked it returns 0 and leaves goodsDetailId
     * unchanged. Example: A at price 10 unchecked, B at price 15 checked, buyCount 3 gives B's id
     * and 45.
     */
    private double getTotalMoney(){
        double money = 0;
        for(DetailConfig detailConfig: productDetail.getDetail()){
            if(detailConfig.isChecked()){
                 goodsDetailId = detailConfig.getId();
                 money = detailConfig.getPrice() * productDetail.getBuyCount();
            }
        }
        return money;
    }

    @OnClick({R.id.iv_back, R.id.rl_have_address, R.id.rl_wx, R.id.rl_alipay, R.id.tv_no_address, R.id.tv_buy,R.id.tv_total_money,R.id.rl_choose_coupon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_have_address:
            case R.id.tv_no_address:
                // The no-address text opens OperationAddressActivity with code 1000 to add one;
                // the filled address row opens AddressManageActivity in choose mode with code
                // 1001. onActivityResult tells the two apart by these codes.
                if (view.getId() == R.id.tv_no_address) {
                    Intent intent = new Intent(this, OperationAddressActivity.class);
                    startActivityForResult(intent, 1000);
                } else {
                    Intent intent = new Intent(this, AddressManageActivity.class);
                    intent.putExtra("isChooseAddress", true);
                    startActivityForResult(intent, 1001);
                }
                break;
            case R.id.rl_wx:
                // The payType value and the two check marks are updated together so the visible
                // choice matches what createOrder will use.
                payType = "WXPAY";
                ivCheckWx.setVisibility(View.VISIBLE);
                ivCheckAlipay.setVisibility(View.GONE);
                break;
            case R.id.rl_alipay:
                payType = "ALIPAY";
                ivCheckWx.setVisibility(View.GONE);
                ivCheckAlipay.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_buy:
                // createOrder dereferences currentAddress for contact, address and mobile, so it
                // is called only once an address exists.
                if(currentAddress==null){
                    ToastUtil.show("请选择收货地址");
                }else {
                    createOrder();
                }
                break;
            case R.id.tv_total_money:
                Intent intent2 = new Intent(this, ExpressDetailActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_choose_coupon:
                // Sends the pre-coupon total so the server can return coupons that apply to that
                // price.
                getUseAbleCoupons(getTotalMoney());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled. 1000 refetches the address list so a newly added
        // address can be picked up; 1001 takes the chosen address from the "addressItem" extra
        // directly.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    getAddress();
                    break;
                case 1001:
                    currentAddress = (AddressItem) data.getSerializableExtra("addressItem");
                    updateView();
                    break;
            }
        }
    }

    //获取收货地址
    private void getAddress() {
        // Requests run on a new thread and callbacks are observed on the main thread, so the
        // success handlers can update views directly; the same pattern is used for every request
        // here.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getAddresses(RequestBodyUtil.constructParam("com.mouse.fly.auth.user.contact.list", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<List<AddressItem>>>() {

                    @Override
                    public void onSuccessed(ResultResponse<List<AddressItem>> resultResponse) {
                        // Null data leaves the view untouched. An empty list keeps the current
                        // address, and updateView then shows the no-address prompt if it is still
                        // null.
                        if (resultResponse.getData() != null) {
                            List<AddressItem> addressItemList = resultResponse.getData();
                            if(addressItemList.size()>0){
                                currentAddress = getDefaultAddress(addressItemList);
                            }
                            updateView();
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Returns the first address whose status is "DEFAULT", otherwise the first element; getAddress
     * calls it only with a non-empty list.
     */
    private AddressItem getDefaultAddress(List<AddressItem> list){
        for(AddressItem addressItem: list){
            if(addressItem.getStatus().equals("DEFAULT")){
                return addressItem;
            }
        }
        return list.get(0);
    }


    /**
     * Switches between the no-address prompt and the filled address row, and must run after any
     * change to currentAddress.
     */
    private void updateView() {
        if (currentAddress == null) {
            tvNoAddress.setVisibility(View.VISIBLE);
            rlHaveAddress.setVisibility(View.GONE);
        } else {
            tvNoAddress.setVisibility(View.GONE);
            rlHaveAddress.setVisibility(View.VISIBLE);
            tvReceiverName.setText("收货人：" + currentAddress.getContact() + "   " + currentAddress.getMobile());
            // The full address is province, city, area and street joined with no separator;
            // createOrder sends the same concatenation as contactAddress.
            tvReceiverAddress.setText("收货地址：" + currentAddress.getProvince() + currentAddress.getCity() + currentAddress.getArea() + currentAddress.getContactAddress());
        }
    }

    //创建订单
    private void createOrder() {
        String remark = etRemark.getText().toString();
        String inviteCode = et_invitation_code.getText().toString();
        Map<String, Object> map = new HashMap<>();
        // Optional fields fall back to empty strings: couponId when no coupon is picked,
        // inviteCode when the box is empty. remark is added only when non-empty.
        map.put("couponId",currentMyCoupon!=null?currentMyCoupon.getCouponId():"");
        map.put("inviteCode", TextUtils.isEmpty(inviteCode)?"":inviteCode);
        map.put("contact", currentAddress.getContact());
        map.put("contactAddress", currentAddress.getProvince() + currentAddress.getCity() + currentAddress.getArea() + currentAddress.getContactAddress());
        map.put("mobile", currentAddress.getMobile());
        if(!TextUtils.isEmpty(remark)){
            map.put("remark", remark);
        }
        // The order detail is a one-item list holding the product's goodsDetailId and its buyCount
        // as a string.
        List<Map<String, String>> mapList = new ArrayList<>();
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("goodsDetailId", goodsDetailId);
        itemMap.put("num", productDetail.getBuyCount()+"");
        mapList.add(itemMap);
        map.put("detail", mapList);

        RetrofitUtils
                .newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .createOrder(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.create", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<OrderResult>>() {

                    @Override
                    public void onSuccessed(ResultResponse<OrderResult> resultResponse) {
                        // The created order's code is passed to the pay request for the chosen
                        // type; there is no separate confirmation step between order creation and
                        // payment.
                        if(payType.equals("WXPAY")){
                            getWXPayInfo(resultResponse.getData().getCode());
                        }else {
                            getAliPayInfo(resultResponse.getData().getCode());
                        }

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    //弹出选择优惠券框
    private void showCouponPop(List<MyCoupon> myCouponList){
        // The popup is created on the first call only; later calls show the existing instance
        // again.
        if(selectCouponPopupWindow==null){
            selectCouponPopupWindow = new SelectCouponPopupWindow(this, myCouponList, new OnItemClickListener() {
                @Override
                public void onItemClick(MyCoupon myCoupon) {
                    currentMyCoupon = myCoupon;
                    tvCoupon.setText("可抵用-¥"+ MyApplication.getInstance().getDf().format(currentMyCoupon.getCoupon().getPrice()));
                    // The total is recomputed from getTotalMoney before subtracting, so picking
                    // another coupon replaces the discount instead of stacking it. Example: a base
                    // of 45 with a coupon price of 5 shows 40.
                    totalMoney = getTotalMoney();
                    totalMoney = totalMoney-currentMyCoupon.getCoupon().getPrice();
                    tvTotalMoney.setText("合计：¥"+MyApplication.getInstance().getDf().format(totalMoney));
                }
            });
        }

        // Anchored at the bottom centre of the window's decor view.
        selectCouponPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    //获取优惠券信息
    private void getUseAbleCoupons(double price) {
        Map<String, Object> map = new HashMap<>();
        // The coupon query sends scope "SHOP" and the price as a string; null or empty data shows
        // a toast instead of the popup.
        map.put("scope", "SHOP");
        map.put("price", price+"");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getUseAbleCoupons(RequestBodyUtil.constructParam("com.mouse.fly.auth.coupon.enable", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<List<MyCoupon>>>() {

                    @Override
                    public void onSuccessed(ResultResponse<List<MyCoupon>> resultResponse) {
                        if(resultResponse.getData()!=null&&resultResponse.getData().size()>0){
                            showCouponPop(resultResponse.getData());
                        }else {
                            ToastUtil.show("暂无优惠券可用");
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    //获取微信支付信息
    private void getWXPayInfo(String code){
        Map<String, Object> map = new HashMap<>();
        // The WX path sends the order code with payType "WXPAY". The reply goes to WXPayUtil, and
        // the outcome returns later through messageEventBus rather than through this callback.
        map.put("code",code);
        map.put("payType","WXPAY");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getWXPayInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.pay", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<WXPayInfo>>() {

                    @Override
                    public void onSuccessed(ResultResponse<WXPayInfo> resultResponse) {
                        WXPayUtil.newInstance().pay(PayProductActivity.this, resultResponse.getData(),"before");
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    //获取支付宝支付信息
    private void getAliPayInfo(String code){
        // The Alipay path uses the same pay method name with payType "ALIPAY". The response data
        // is cast to a String and handed to AliPayUtil together with handler, which receives the
        // outcome.
        Map<String, Object> map = new HashMap<>();
        map.put("code",code);
        map.put("payType","ALIPAY");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getAliPayInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.pay", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {

                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        new AliPayUtil(PayProductActivity.this,handler,(String) resultResponse.getData());
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));


    }

    /**
     * Wraps the map in msg.obj as an AliPayResult and switches on its resultStatus string. Only
     * "9000" opens the success dialog; "8000" and "6004" show the same processing toast, and any
     * unlisted status falls through to the generic failure toast.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            AliPayResult payResult = new AliPayResult((Map) msg.obj);
            String resultStatus = payResult.getResultStatus();
            switch (resultStatus) {
                case "9000":
                    showPaySuccessDialog();
                    break;
                case "8000":
                    ToastUtil.show("正在处理中");
                    break;
                case "4000":
                    ToastUtil.show("订单支付失败");
                    break;
                case "5000":
                    ToastUtil.show("重复请求");
                    break;
                case "6001":
                    ToastUtil.show("已取消支付");
                    break;
                case "6002":
                    ToastUtil.show("网络连接出错");
                    break;
                case "6004":
                    ToastUtil.show("正在处理中");
                    break;
                default:
                    ToastUtil.show("支付失败");
                    break;
            }
        }
    };

    /**
     * Shows the success dialog, then after 3000 ms dismisses it, sets RESULT_OK and finishes, so
     * the caller learns the purchase completed. Both the Alipay and WX paths end here.
     */
    private void showPaySuccessDialog(){
        final PaySuccessDialog paySuccessDialog = new PaySuccessDialog.Builder(this)
                .create();
        paySuccessDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity is already destroyed when the delay ends, nothing more is done,
                // because dismiss, setResult and finish would act on a gone screen.
                if (isDestroyed()) {//已离开这个界面, 对话框随它的窗口没了
                    return;
                }
                paySuccessDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        },3000);
    }

    /**
     * Each BaseResp delivered on the main thread opens the success dialog; this is the WX path's
     * counterpart to the handler's "9000" case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(BaseResp event) {
        showPaySuccessDialog();
    }
}
