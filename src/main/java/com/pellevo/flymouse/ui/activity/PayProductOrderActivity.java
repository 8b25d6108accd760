/*
 * Shows one purchased-goods order, loaded by the "id" extra of the launching Intent, and drives
 * what can be done with it: pay by WeChat Pay or Alipay, cancel, delete, confirm receipt, track
 * delivery or write a review. getDetail loads the order into productOrderDetail and the item list.
 * updateStatus then fills the views and writes the button labels for the order's status, and
 * onViewClicked later branches on those same label texts, so the labels link status to action.
 * Payment requests fetch payment data from the server and hand it to the WeChat or Alipay helper.
 * The WeChat outcome comes back through the EventBus subscriber and the Alipay outcome through
 * handler. A successful payment, cancel or delete ends the screen with RESULT_OK, while confirming
 * receipt reloads the order instead.
 */
package com.pellevo.flymouse.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.obdato.xwlibrary.view.NormalDialog;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.AddressItem;
import com.pellevo.flymouse.bean.ProductOrderDetail;
import com.pellevo.flymouse.bean.ProductOrderDetailItem;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.OrderProductAdapterOfList;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;
import com.pellevo.flymouse.util.pay.AliPayResult;
import com.pellevo.flymouse.util.pay.AliPayUtil;
import com.pellevo.flymouse.util.pay.WXPayInfo;
import com.pellevo.flymouse.util.pay.WXPayUtil;
import com.pellevo.flymouse.view.PaySuccessDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayProductOrderActivity extends AppActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rightIv)
    ImageView rightIv;
    @BindView(R.id.tv_no_address)
    TextView tvNoAddress;
    @BindView(R.id.tv_receiver_name)
    TextView tvReceiverName;
    @BindView(R.id.tv_receiver_address)
    TextView tvReceiverAddress;
    @BindView(R.id.iv_line)
    ImageView ivLine;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rl_have_address)
    RelativeLayout rlHaveAddress;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.rl_choose_coupon)
    RelativeLayout rlChooseCoupon;
    @BindView(R.id.tv_choose_coupon)
    TextView tvChooseCoupon;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_pay_price)
    TextView tvPayPrice;
    @BindView(R.id.tv_invitation_code)
    TextView tvInvitationCode;
    @BindView(R.id.tv_invitation_des)
    TextView tvInvitationDes;
    @BindView(R.id.et_invitation_code)
    EditText etInvitationCode;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.btn_left)
    TextView btnLeft;
    @BindView(R.id.btn_right)
    TextView btnRight;
    /**
     * updateStatus shows either this two-button bar or llOneBtn, never both, for every status it
     * handles.
     */
    @BindView(R.id.ll_two_btn)
    LinearLayout llTwoBtn;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.ll_one_btn)
    LinearLayout llOneBtn;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.ll_bottom)
    RelativeLayout llBottom;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.ll_have_pay_type)
    LinearLayout llHavePayType;
    @BindView(R.id.ll_no_pay_type)
    LinearLayout llNoPayType;
    @BindView(R.id.iv_pay_type)
    ImageView ivPayType;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.rl_order_number)
    RelativeLayout rlOrderNumber;
    @BindView(R.id.iv_check_wx)
    ImageView ivCheckWx;
    @BindView(R.id.rl_wx)
    RelativeLayout rlWx;
    @BindView(R.id.iv_check_alipay)
    ImageView ivCheckAlipay;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    /**
     * Rows shown by adapter; the adapter is built over this same list object, and getDetail clears
     * and refills it in place.
     */
    List<ProductOrderDetailItem> list = new ArrayList<>();
    OrderProductAdapterOfList adapter;
    /**
     * Order id from the launching Intent; used to load the detail, to open the delivery screen and
     * to confirm receipt.
     */
    String orderId;
    /**
     * Null until the first getDetail success; the btn_left and btn_right branches check for null,
     * so taps before loading do nothing there.
     */
    ProductOrderDetail productOrderDetail;
    /**
     * Payment channel used when paying; starts as "WXPAY" and changes only when rl_wx or rl_alipay
     * is tapped, which also moves the check mark.
     */
    String payType = "WXPAY";

    @Override
    protected int initLayout() {
        return R.layout.activity_product_pay_buylist;
    }

    @Override
    protected boolean useEventBus() {
        // Needed so that messageEventBus, the only @Subscribe method here, can receive the WeChat
        // payment response.
        return true;
    }

    @Override
    protected void init() {
        tvTitle.setText("订单详情");
        // Read before getDetail runs below, since the detail request posts this id.
        orderId = getIntent().getStringExtra("id");
        // Load-more is turned off because the list holds one order's items and is never paged.
        refreshLayout.setEnableLoadmore(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderProductAdapterOfList(list);
        rv.setAdapter(adapter);
        // Pull-down refresh does not reload the order: the listener only closes the refresh
        // indicator after 2000 ms.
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
        // Starts the first load; views that show order data keep their layout defaults until it
        // returns.
        getDetail();
    }

    @OnClick({R.id.iv_back, R.id.rl_have_address, R.id.btn_right, R.id.btn_left, R.id.rl_choose_coupon, R.id.tv_btn,
            R.id.rl_pay_price, R.id.rl_alipay, R.id.rl_wx})
    public void onViewClicked(View view) {
        // Most action branches read the text currently on the tapped button, which updateStatus
        // wrote for the order's status, instead of reading the status again.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Only the local choice changes here; nothing is sent until the pay button is tapped.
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
            case R.id.btn_left:
                if (productOrderDetail == null) {//订单详情还没取到
                    break;
                }
                // With status DISPATCHING this button reads "查看物流" and with END it reads "删除订单";
                // any text not listed does nothing.
                switch (btnLeft.getText().toString()) {
                    case "查看物流":
                        // The image passed along comes from the first image of the first order
                        // item's goods, so it needs at least one item with at least one image.
                        Intent intent=new Intent(mActivity,ExpressDetailActivity.class);
                        intent.putExtra("id",orderId);
                        intent.putExtra("logisticsName",productOrderDetail.getLogisticsName());
                        intent.putExtra("imgUrl",ImageUrlUtil.getImgUrl(productOrderDetail
                                .getDetail().get(0).getGoodsDetail().getGoods().getImgs().get(0)));
                        startActivity(intent);
                        break;
                    case "取消订单":
                        // true makes deleteOrder send status CANCEL; the delete branch passes
                        // false, which sends DELETE.
                        showDialog("确定取消该订单？",productOrderDetail.getId(),true);
                        break;
                    case "删除订单":
                        showDialog("确定删除该订单？",productOrderDetail.getId(),false);
                        break;
                }
                break;
            case R.id.btn_right:
                if (productOrderDetail == null) {//订单详情还没取到
                    break;
                }
                if (productOrderDetail.getStatus().equals("NO_PAY")){

                }
                // For NO_PAY and PAY, updateStatus writes no label, so this button shows whatever
                // text it already holds; "立即支付" picks the channel from payType and sends the order
                // code, not its id.
                switch (btnRight.getText().toString()) {
                    case "立即支付":
                        if(payType.equals("WXPAY")){
                            getWXPayInfo(productOrderDetail.getCode());
                        }else{
                            getAliPayInfo(productOrderDetail.getCode());
                        }
                        break;
                    case "确认收货":
                        // Passes orderId from the Intent, while cancel, delete and review use the
                        // id inside the loaded detail.
                        showConfirmDialog(orderId);
                        break;
                    case "去评价":
                        Intent intent=new Intent(mActivity,ProductCommentActivity.class);
                        intent.putExtra("type","goods");
                        intent.putExtra("id",productOrderDetail.getId());
                        // Request code 1000; the result is not read in onActivityResult.
                        startActivityForResult(intent,1000);
                        break;
                }
                break;
            case R.id.tv_btn:
                // Label on the single-button bar; COMPLETE sets it to "删除订单".
                switch (tvBtn.getText().toString()) {
                    case "取消订单":
                        showDialog("确定取消该订单？",productOrderDetail.getId(),true);
                        break;
                    case "删除订单":
                        showDialog("确定删除该订单？",productOrderDetail.getId(),false);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the superclass handling runs, so returning from the review screen leaves this
        // screen unchanged.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Asks for confirmation before deleteOrder; orderId is the server id from the loaded detail,
     * and isCancel passes through unchanged to choose CANCEL or DELETE. The cancel button only
     * closes the dialog.
     */
    private void showDialog(String msg, final String orderId, final boolean isCancel){
        final NormalDialog.Builder builder = new NormalDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setSUREBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request starts before the dialog closes; its result arrives later on the
                // main thread.
                deleteOrder(orderId,isCancel);
                dialog.dismiss();
            }
        });
        builder.setCHACELBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Cancel and delete share one endpoint and differ only in the status value; for example,
     * isCancel true sends id plus status CANCEL.
     */
    private void deleteOrder(String id,final boolean isCancel){
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("status",isCancel?"CANCEL":"DELETE");
        // Work runs on a new thread and callbacks on the main thread, so the toast and finish in
        // the callbacks may touch the UI; every request in this class uses the same pairing.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .deleteBuyOrder(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.delete", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        ToastUtil.show(isCancel?"取消成功":"删除成功");
                        // Hands RESULT_OK back to the activity that started this one for a result,
                        // then closes; on failure the screen stays open with only a toast.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Loads the user's saved addresses with a null parameter map, picks one into currentAddress
     * and redraws the address block through updateView.
     */
    private void getAddress() {
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getAddresses(RequestBodyUtil.constructParam("com.mouse.fly.auth.user.contact.list", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<List<AddressItem>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<AddressItem>> resultResponse) {
                        // With null data nothing changes; with an empty list currentAddress keeps
                        // its old value but updateView still runs.
                        if (resultResponse.getData() != null) {
                            List<AddressItem> addressItemList = resultResponse.getData();
                            if (addressItemList.size() > 0) {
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
     * Returns the first entry whose status equals "DEFAULT", else the first entry; the caller
     * passes only non-empty lists, since an empty one would make get(0) throw.
     */
    private AddressItem getDefaultAddress(List<AddressItem> list) {
        for (AddressItem addressItem : list) {
            if (addressItem.getStatus().equals("DEFAULT")) {
                return addressItem;
            }
        }
        return list.get(0);
    }

    /**
     * Set only by getAddress and read by updateView.
     */
    AddressItem currentAddress;

    /**
     * Null shows the no-address label and hides the address block; otherwise fills name, phone and
     * the joined province, city, area and street text. updateStatus writes the same two text views
     * from the order itself, so whichever runs last decides what is shown.
     */
    private void updateView() {
        if (currentAddress == null) {
            tvNoAddress.setVisibility(View.VISIBLE);
            rlHaveAddress.setVisibility(View.GONE);
        } else {
            tvNoAddress.setVisibility(View.GONE);
            rlHaveAddress.setVisibility(View.VISIBLE);
            tvReceiverName.setText("收货人：" + currentAddress.getContact() + "   " + currentAddress.getMobile());
            tvReceiverAddress.setText("收货地址：" + currentAddress.getProvince() + currentAddress.getCity() +
                    currentAddress.getArea() + currentAddress.getContactAddress());
        }
    }

    /**
     * Asks the server for WeChat payment parameters for the given order code and passes them to
     * WXPayUtil; the outcome does not return here but through messageEventBus.
     */
    private void getWXPayInfo(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("payType", "WXPAY");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getWXPayInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.pay", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<WXPayInfo>>() {
                    @Override
                    public void onSuccessed(ResultResponse<WXPayInfo> resultResponse) {
                        WXPayUtil.newInstance().pay(PayProductOrderActivity.this, resultResponse.getData(), "before");
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Asks for an Alipay payment string for the given order code; on success it is cast to String
     * and given, together with handler, to AliPayUtil.
     */
    private void getAliPayInfo(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("payType", "ALIPAY");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getAliPayInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.pay", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        // The helper is created and not kept; handler is the only link from this
                        // call to the result handling below.
                        new AliPayUtil(PayProductOrderActivity.this, handler,
                                (String) resultResponse.getData());
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Shows the success dialog for 3000 ms, then closes it and ends the screen with RESULT_OK;
     * both payment paths end here on success.
     */
    private void showPaySuccessDialog(){
        final PaySuccessDialog paySuccessDialog=new PaySuccessDialog.Builder(this).create();
        paySuccessDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returning here also skips setResult and finish, which would serve no purpose on
                // a destroyed activity.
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
     * Receives the Alipay outcome as a Message whose obj must be a Map<String, String>. It is
     * created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();

            // Only "9000" counts as paid and leads to showPaySuccessDialog; every other code,
            // listed or not, only shows a toast and leaves the order screen as it is.
            switch (resultStatus) {
                case "9000": // 支付宝支付成功
                    showPaySuccessDialog();
                    break;
                case "8000":
                    // 支付结果确认中
                    ToastUtil.show("正在处理中");
                    break;
                case "4000":
                    // 订单支付失败
                    ToastUtil.show("订单支付失败");
                    break;
                case "5000":
                    // 重复请求
                    ToastUtil.show("重复请求");
                    break;
                case "6001": // 用户中途取消
                    ToastUtil.show("已取消支付");
                    break;
                case "6002":
                    // 网络连接出错
                    ToastUtil.show("网络连接出错");
                    break;
                case "6004":
                    // 正在处理中
                    ToastUtil.show("正在处理中");
                    break;
                default: // 其它支付错误
                    ToastUtil.show("支付失败");
                    break;
            }
        }
    };

    /**
     * Loads the order by orderId. Each success replaces productOrderDetail and redraws the whole
     * screen through updateStatus, which is how confirmReceive refreshes the view after the server
     * changes the status.
     */
    private void getDetail(){
        Map<String,Object> map=new HashMap<>();
        map.put("id",orderId);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getPayProductOrderDetail(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.detail", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<ProductOrderDetail>>() {
                    @Override
                    public void onSuccessed(ResultResponse<ProductOrderDetail> resultResponse) {
                        productOrderDetail=resultResponse.getData();
                        // An order whose detail list is null or empty keeps the previous rows
                        // instead of clearing them.
                        if(resultResponse.getData().getDetail()!=null&&resultResponse.getData().getDetail().size()>0){
                            list.clear();
                            list.addAll(resultResponse.getData().getDetail());
                            // setNewData receives the same list object the adapter already holds.
                            adapter.setNewData(list);
                        }
                        updateStatus();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Needs productOrderDetail to be set; reads contact, coupon, amount, invite code, remark, pay
     * type and status from it.
     */
    private void updateStatus(){
        // The order's own contact and address, not currentAddress, fill the receiver block here.
        tvReceiverName.setText("收货人："+productOrderDetail.getContact()+"   "+productOrderDetail.getMobile());
        tvReceiverAddress.setText("收货地址："+productOrderDetail.getContactAddress());
        tvChooseCoupon.setText("优惠券");
        tvCoupon.setText(productOrderDetail.getCoupon()==null?"未使用优惠券":
                "抵用-¥"+ MyApplication.getInstance().getDf().format(productOrderDetail.getCoupon().getPrice()));
        // Price shown is amount minus coupon price: an amount of 100 with a coupon worth 20 gives
        // "¥" plus the shared formatter's text for 80; with no coupon it is the amount itself.
        tvPayPrice.setText("¥"+ MyApplication.getInstance().getDf().format(productOrderDetail
                .getCoupon()==null?productOrderDetail.getAmount():productOrderDetail.getAmount()-
                productOrderDetail.getCoupon().getPrice()));
        tvInvitationCode.setText("邀请码");
        // An empty invite code becomes placeholder text inside the field, which every handled
        // status disables.
        etInvitationCode.setText(TextUtils.isEmpty(productOrderDetail.getInviteCode())?
                "未填写邀请码":productOrderDetail.getInviteCode());
        etRemark.setText(TextUtils.isEmpty(productOrderDetail.getRemark())?"":productOrderDetail.getRemark());
        rightIv.setVisibility(View.GONE);
        // No pay type hides the channel display; any value other than "WXPAY" is shown as Alipay.
        if(TextUtils.isEmpty(productOrderDetail.getPayType())){
            llNoPayType.setVisibility(View.VISIBLE);
            llHavePayType.setVisibility(View.GONE);
        }else{
            llNoPayType.setVisibility(View.GONE);
            llHavePayType.setVisibility(View.VISIBLE);
            ivPayType.setImageResource(productOrderDetail.getPayType().equals("WXPAY")?R.mipmap.wx:R.mipmap.alipay);
            tvPayType.setText(productOrderDetail.getPayType().equals("WXPAY")?"微信":"支付宝");
        }
        // Every listed status locks the address, coupon, invite code and remark and shows the
        // order code; the statuses differ in which button bar shows and in its labels. A status
        // not listed leaves the buttons and editable fields as the layout set them.
        switch (productOrderDetail.getStatus()){
            // No labels are set, so the two buttons keep their existing text, which onViewClicked
            // matches for paying and cancelling.
            case "NO_PAY":
                llTwoBtn.setVisibility(View.VISIBLE);
                llOneBtn.setVisibility(View.GONE);
                rlOrderNumber.setVisibility(View.VISIBLE);
                tvOrderNumber.setText(productOrderDetail.getCode());
                rlHaveAddress.setClickable(false);
                ivLine.setVisibility(View.GONE);
                ivRight.setVisibility(View.INVISIBLE);
                tvInvitationDes.setVisibility(View.GONE);
                etInvitationCode.setEnabled(false);
                rlChooseCoupon.setClickable(false);
                etRemark.setEnabled(false);
                break;
            // Single-button bar, with no label set here.
            case "PAY":
                rlOrderNumber.setVisibility(View.VISIBLE);
                tvOrderNumber.setText(productOrderDetail.getCode());
                llTwoBtn.setVisibility(View.GONE);
                llOneBtn.setVisibility(View.VISIBLE);
                rlHaveAddress.setClickable(false);
                ivLine.setVisibility(View.GONE);
                ivRight.setVisibility(View.INVISIBLE);
                tvInvitationDes.setVisibility(View.GONE);
                etInvitationCode.setEnabled(false);
                rlChooseCoupon.setClickable(false);
                etRemark.setEnabled(false);
                break;
            // Buttons for tracking delivery and confirming receipt.
            case "DISPATCHING":
                rlOrderNumber.setVisibility(View.VISIBLE);
                tvOrderNumber.setText(productOrderDetail.getCode());
                llTwoBtn.setVisibility(View.VISIBLE);
                llOneBtn.setVisibility(View.GONE);
                btnLeft.setText("查看物流");
                btnRight.setText("确认收货");
                rlHaveAddress.setClickable(false);
                ivLine.setVisibility(View.GONE);
                ivRight.setVisibility(View.INVISIBLE);
                tvInvitationDes.setVisibility(View.GONE);
                etInvitationCode.setEnabled(false);
                rlChooseCoupon.setClickable(false);
                etRemark.setEnabled(false);
                break;
            // Buttons for deleting the order and writing a review.
            case "END":
                rlOrderNumber.setVisibility(View.VISIBLE);
                tvOrderNumber.setText(productOrderDetail.getCode());
                llTwoBtn.setVisibility(View.VISIBLE);
                llOneBtn.setVisibility(View.GONE);
                btnLeft.setText("删除订单");
                btnRight.setText("去评价");
                rlHaveAddress.setClickable(false);
                ivLine.setVisibility(View.GONE);
                ivRight.setVisibility(View.INVISIBLE);
                tvInvitationDes.setVisibility(View.GONE);
                etInvitationCode.setEnabled(false);
                rlChooseCoupon.setClickable(false);
                etRemark.setEnabled(false);
                break;
            // Deleting is the only action, on the single-button bar.
            case "COMPLETE":
                rlOrderNumber.setVisibility(View.VISIBLE);
                tvOrderNumber.setText(productOrderDetail.getCode());
                llTwoBtn.setVisibility(View.GONE);
                llOneBtn.setVisibility(View.VISIBLE);
                tvBtn.setText("删除订单");
                rlHaveAddress.setClickable(false);
                ivLine.setVisibility(View.GONE);
                ivRight.setVisibility(View.INVISIBLE);
                tvInvitationDes.setVisibility(View.GONE);
                etInvitationCode.setEnabled(false);
                rlChooseCoupon.setClickable(false);
                etRemark.setEnabled(false);
                break;
        }
    }


    /**
     * Any BaseResp posted to EventBus reaches this on the main thread; its fields are not read, so
     * each delivery shows the success dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(BaseResp event){
        showPaySuccessDialog();
    }

    /**
     * Only the sure button sends the confirm request; cancel just closes the dialog.
     */
    private void showConfirmDialog(final String orderId){
        final NormalDialog.Builder builder = new NormalDialog.Builder(mActivity);
        builder.setMessage("确认收到商品？");
        builder.setSUREBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmReceive(orderId);
                dialog.dismiss();
            }
        });
        builder.setCHACELBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Posts the confirm call through the deleteBuyOrder service method with a different method
     * name; on success it reloads the order so updateStatus shows the labels for the new status.
     */
    private void confirmReceive(String id){
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .deleteBuyOrder(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.confirm", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        getDetail();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
