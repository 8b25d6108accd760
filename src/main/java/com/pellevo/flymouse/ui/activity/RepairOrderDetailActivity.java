/*
 * Shows one repair order, loaded from the server by id, and lets the user pay for it, review it,
 * cancel it or delete it. init reads the order id and an optional phone model from the launching
 * Intent and shows the model icon at once. It then calls getDetail, which posts the id to the
 * server; on success it stores the returned order in repairOrder, fills the views and calls
 * switchState. switchState picks one of two cards by order status and rewrites the action labels,
 * and onViewClicked branches on whatever text those labels currently show. The payment and review
 * screens are started for a result, and a RESULT_OK return reloads the detail.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obdato.xwlibrary.utils.DateUtil;
import com.obdato.xwlibrary.utils.PhoneUtil;
import com.obdato.xwlibrary.view.NormalDialog;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.HotRepairResponse;
import com.pellevo.flymouse.bean.MobileModel;
import com.pellevo.flymouse.bean.RepairOrder;
import com.pellevo.flymouse.bean.RepairOrderResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description 维修订单详情
 */
public class RepairOrderDetailActivity extends AppActivity {

    @BindView(R.id.iv_master)
    CircleImageView iv_master;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_count)
    TextView tvCount;
    /**
     * Holds the five star images that switchState rebuilds on each load.
     */
    @BindView(R.id.ll_star)
    LinearLayout llStar;
    @BindView(R.id.iv_call)
    ImageView ivCall;
    @BindView(R.id.tv_masterwork_des)
    TextView tvMasterworkDes;
    /**
     * Action label in the engineer card; its text, set in switchState, decides what a tap on it
     * does.
     */
    @BindView(R.id.tv)
    TextView tv;
    /**
     * Visible only for WAIT_SEND and COMPLETE orders; cv2 is shown for every other status.
     */
    @BindView(R.id.cv_1)
    CardView cv1;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone_info)
    TextView tvPhoneInfo;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Button in the order card whose text, either cancel or delete, chooses the dialog that a tap
     * opens.
     */
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.cv_2)
    CardView cv2;
    @BindView(R.id.tv_order_des)
    TextView tvOrderDes;
    @BindView(R.id.tv_linkman)
    TextView tvLinkman;
    @BindView(R.id.tv_linkmanMobile)
    TextView tvLinkmanMobile;
    @BindView(R.id.tv_linkmanAddress)
    TextView tvLinkmanAddress;

    /**
     * Set only by a successful getDetail, so it stays null until the first response arrives, and
     * each reload replaces it.
     */
    RepairOrder repairOrder;
    /**
     * Order id from the launching Intent; it is sent in every request and handed to the review
     * screen.
     */
    String id;
    /**
     * Optional model passed by the caller, used only to show an icon before the server detail
     * arrives.
     */
    MobileModel mobileModel;

    @Override
    protected int initLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void init() {
        tvTitle.setText("订单详情");
        // getStringExtra returns null when the extra is absent, and that null is then sent as the
        // id.
        id = getIntent().getStringExtra("id");
        mobileModel = (MobileModel) getIntent().getSerializableExtra("mobileModel");
        if (mobileModel != null) {
            // Shown immediately; getDetail reloads iv from the server's model when the order
            // carries one.
            Glide.with(this).load(ImageUrlUtil.getImgUrl(mobileModel.getIconImg())).into(iv);
        }
        getDetail();
    }

    @OnClick({R.id.iv_back, R.id.iv_call, R.id.tv, R.id.tv_btn, R.id.iv_master})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_call:
                // Does nothing when no engineer is assigned; repairOrder must already be loaded
                // for this check to run.
                if (repairOrder.getEngineer() != null) {
                    PhoneUtil.callPhone(this, repairOrder.getEngineer().getName());
                }
                break;
            case R.id.iv_master://师傅的评价
                // The engineer id is passed on so the comment screen can load that engineer's
                // reviews.
                if (repairOrder.getEngineer() != null) {
                    Intent masterIntent = new Intent(this, RepairMasterCommentActivity.class);
                    masterIntent.putExtra("engineerId", repairOrder.getEngineer().getId());
                    startActivity(masterIntent);
                }
                break;
            case R.id.tv:
                // Matches the exact label strings written by switchState, so those literals must
                // stay identical; any other text does nothing.
                switch (tv.getText().toString()) {
                    case "立即支付":
                        Intent intent = new Intent(mActivity, RepairOrderPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("repairOrder", repairOrder);
                        intent.putExtras(bundle);
                        // Request code 1001 is matched in onActivityResult to reload the order
                        // after payment.
                        startActivityForResult(intent, 1001);
                        break;
                    case "立即评价":
                        Intent intent1 = new Intent(this, ProductCommentActivity.class);
                        intent1.putExtra("type", "repair");
                        intent1.putExtra("id", id);
                        // Request code 1000 reloads the order after a review is submitted.
                        startActivityForResult(intent1, 1000);
                        break;
                }
                break;
            case R.id.tv_btn:
                switch (tvBtn.getText().toString()) {
                    case "取消订单":
                        // The boolean picks the request that runs on confirm: true cancels, false
                        // deletes.
                        showDialog("确定取消该订单？", true);
                        break;
                    case "删除订单":
                        showDialog("确定删除该订单？", false);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return triggers the reload, so a backed-out payment or review leaves
        // the screen as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                case 1001:
                    getDetail();
                    break;
            }
        }
    }

    /**
     * 获取维修订单详情
     */
    private void getDetail() {
        // The request has three parts: path names the server operation, data carries {"id": id} as
        // JSON, and token is the current user's. The delete, cancel and pay requests use the same
        // shape with a different path.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.repair.order.info"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        param.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        // The call runs on a new thread and its callbacks run on the main thread, which is what
        // allows them to touch views.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class).getRepairOrderDetail(param)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RepairOrder>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrder> resultResponse) {
                        repairOrder = resultResponse.getData();
                        // The model is optional; without one, iv keeps the icon from init and the
                        // phone info text is not updated.
                        if (repairOrder.getMobileModel() != null) {
                            Glide.with(RepairOrderDetailActivity.this).load(ImageUrlUtil.getImgUrl(repairOrder.getMobileModel().getIconImg())).into(iv);
                            tvPhoneInfo.setText("手机型号:" + repairOrder.getMobileModel().getName());
                        }
                        tvLinkman.setText(repairOrder.getLinkman());
                        tvLinkmanMobile.setText(repairOrder.getLinkmanMobile());
                        tvLinkmanAddress.setText(repairOrder.getLinkmanAddress());
                        tvOrderNumber.setText("订单编号：" + repairOrder.getOrderNum());
                        tvTime.setText("下单时间：" + DateUtil.getSMillon(repairOrder.getCreateTime()));
                        // The estimate price is formatted with the application's shared number
                        // format and prefixed with a yuan sign.
                        tvPrice.setText("¥" + MyApplication.getInstance().getDf().format(repairOrder.getEstimatePrice()));
                        String des = "";
                        // The scheme list must be non-null here. Each scheme adds one line of the
                        // form "goods type name:scheme name", so two schemes yield two lines under
                        // the heading. An empty list leaves just the heading.
                        if (repairOrder.getRepairHasSchemes().size() > 0) {
                            for (HotRepairResponse.RepairHasScheme repairHasScheme : repairOrder.getRepairHasSchemes()) {
                                des += repairHasScheme.getScheme().getRepairGoodsType().getName() + ":" + repairHasScheme.getScheme().getName() + "\n";
                            }
                        }
                        tvDes.setText("故障详情\n" + des);
                        tvRemark.setText("备注：" + repairOrder.getRemark());
                        // Runs last so that the card and labels reflect the order that was just
                        // stored.
                        switchState();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * 更改状态
     */
    private void switchState() {
        // Status is compared with equals on the value returned by getStatus, so that value must be
        // non-null.
        if (repairOrder.getStatus().equals("WAIT_SEND") || repairOrder.getStatus().equals("COMPLETE")) {
            cv1.setVisibility(View.VISIBLE);
            cv2.setVisibility(View.GONE);
            if (repairOrder.getStatus().equals("WAIT_SEND")) {
                tvOrderDes.setText("您的订单已提交，请保持电话畅通");
                tvBtn.setText("取消订单");
            } else {
                tvOrderDes.setText("您的订单完成，期待您的再次光临");
                tvBtn.setText("删除订单");
            }
        } else {
            cv1.setVisibility(View.GONE);
            cv2.setVisibility(View.VISIBLE);
            // Without an engineer, cv2 is still shown but its contents are left as they were.
            if (repairOrder.getEngineer() != null) {
                if (repairOrder.getEngineer().getAttachment() != null) {
                    Glide.with(this).load(ImageUrlUtil.getImgUrl(repairOrder.getEngineer().getAttachment())).into(iv_master);
                }
                tvName.setText(repairOrder.getEngineer().getNickname());
                tvCount.setText(repairOrder.getEngineer().getRepairCount() + "单");
                // Cleared first so that a reload replaces the star row instead of appending a
                // second one.
                llStar.removeAllViews();
                // Star j is filled when j is at most the level's numeric name. For example, a
                // level of 3 fills stars 1 to 3 and leaves stars 4 and 5 empty.
                for (int j = 1; j <= 5; j++) {
                    ImageView iv = new ImageView(this);
                    iv.setImageResource(j <= repairOrder.getEngineer().getLevel().getName() ? R.mipmap.small_star : R.mipmap.small_unstar);
                    llStar.addView(iv);
                }
                String des = "";
                // Statuses other than these three leave des empty and keep the previous label on
                // tv.
                switch (repairOrder.getStatus()) {
                    case "SEND":
                        // SEND shows the call icon and hides tv, so no pay or review action is
                        // offered.
                        ivCall.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.GONE);
                        des = "您的订单已派单，师傅即将上门";
                        break;
                    case "WAIT_PAY":
                        tv.setText("立即支付");
                        des = "您的手机已完成维修，请确认并支付费用";
                        break;
                    case "WAIT_COMMENT":
                        //待评价
                        tv.setText("立即评价");
                        des = "您的订单已完成，评价本次服务";
                        break;
                }
                tvMasterworkDes.setText(des);
            }
        }
    }

    /**
     * Builds a confirm dialog; confirming runs cancelOrder or deleteOrder according to isCancel,
     * and either button closes the dialog.
     */
    private void showDialog(String msg, boolean isCancel) {
        NormalDialog.Builder builder = new NormalDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setSUREBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isCancel) {
                    cancelOrder();
                } else {
                    deleteOrder();
                }
                // The request is asynchronous, so the dialog closes right away while the result
                // arrives later as a toast.
                dialog.dismiss();
            }
        }).setCHACELBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Asks the server to delete the order; on success it toasts and closes this screen, and on
     * failure it shows the server message and stays.
     */
    private void deleteOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.repair.order.delete"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        param.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class).deleteOrder(param)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RepairOrderResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrderResponse> resultResponse) {
                        ToastUtil.show("删除成功");
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Asks the server to cancel the order; on success it toasts and closes this screen, and on
     * failure it shows the error and keeps the screen open.
     */
    private void cancelOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.repair.order.cancel"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        param.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class).cancelOrder(param)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RepairOrderResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrderResponse> resultResponse) {
                        ToastUtil.show("取消成功");
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Posts the pay operation for this id with the same request shape; success toasts and closes
     * the screen, and failure shows the message.
     */
    private void toPay() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.repair.order.pay"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        param.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class).toPay(param)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RepairOrderResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrderResponse> resultResponse) {
                        ToastUtil.show("支付成功");
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
