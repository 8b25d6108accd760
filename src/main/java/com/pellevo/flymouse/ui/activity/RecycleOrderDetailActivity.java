/*
 * Shows one recycling order, looked up by the "id" intent extra, and lets the user act on it
 * according to its status. init calls getDetail, which sends path, data and token parts to the
 * server on a new thread, stores the reply in recycleOrderDetail on the main thread, fills the
 * views and then calls switchState. switchState picks which card is shown and writes the action
 * labels into tvBtn and tv. onViewClicked reads those labels back to choose between cancel,
 * delete, confirm and comment. Cancel and delete close the screen on success, while confirming
 * reloads the detail so the status-driven layout is rebuilt.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.pellevo.flymouse.bean.MobileModel;
import com.pellevo.flymouse.bean.RecycleOrderDetail;
import com.pellevo.flymouse.bean.RecycleOrderResponse;
import com.pellevo.flymouse.bean.RepairOrderResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecycleOrderDetailActivity extends AppActivity{


    @BindView(R.id.cv_1)
    CardView cv1;
    @BindView(R.id.tv_title)
    TextView tvTitle;


    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_phone_info)
    TextView tvPhoneInfo;
    @BindView(R.id.tv_linkman)
    TextView tvLinkman;
    @BindView(R.id.tv_linkmanMobile)
    TextView tvLinkmanMobile;
    @BindView(R.id.tv_linkmanAddress)
    TextView tvLinkmanAddress;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.cv_2)
    CardView cv2;
    @BindView(R.id.tv_order_des)
    TextView tvOrderDes;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.iv_master)
    ImageView ivMaster;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.ll_star)
    LinearLayout llStar;
    @BindView(R.id.iv_call)
    ImageView ivCall;
    @BindView(R.id.tv_masterwork_des)
    TextView tvMasterworkDes;
    @BindView(R.id.tv)
    TextView tv;
    MobileModel mobileModel;
    /**
     * Order id from the intent. It is sent as "id" in every request here and handed on to the
     * comment screen.
     */
    String id;
    /**
     * Null until the first detail response arrives, and replaced on each reload. Every view update
     * and the call button read from it.
     */
    RecycleOrderDetail recycleOrderDetail;

    @Override
    protected int initLayout() {
        return R.layout.activity_order_detail;
    }


    @Override
    protected void init() {
        tvTitle.setText("订单详情");
        id = getIntent().getStringExtra("id");
        getDetail();
    }


    /**
     * The call branch dereferences recycleOrderDetail, so it needs getDetail to have succeeded
     * first. The two action branches act on whatever label switchState last wrote.
     */
    @OnClick({R.id.iv_back, R.id.iv_call, R.id.tv_btn,R.id.tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_call:
                PhoneUtil.callPhone(this, recycleOrderDetail.getEngineer().getName());
                break;
            case R.id.tv_btn:
                // The label text is the state. For example, WAIT_SEND sets "取消订单", which leads to
                // showDialog(..., true) and then cancelOrder. If the labels in switchState change,
                // these cases must change with them.
                switch (tvBtn.getText().toString()) {
                    case "删除订单":
                        showDialog("确定删除该订单？",false);
                        break;
                    case "取消订单":
                        showDialog("确定取消该订单？",true);
                        break;
                }
                break;
            case R.id.tv:
                // WAIT_PAY writes "完成回收", which routes here to confirmRecycle. WAIT_COMMENT writes
                // "立即评价", which opens the comment screen with type "recover" and the same order
                // id.
                switch (tv.getText().toString()) {
                    case "完成回收":
                        confirmRecycle(id);
                        break;
                    case "立即评价":
                        Intent intent = new Intent(this, ProductCommentActivity.class);
                        intent.putExtra("type", "recover");
                        intent.putExtra("id", id);
                        startActivityForResult(intent,1000);
                        break;
                }
                break;
        }
    }

    /**
     * Builds the multipart request by hand. "path" names the server operation, "data" is JSON of
     * {"id": id}, and "token" comes from the current user. The request runs on a new thread and
     * the result is observed on the main thread, so the callback may touch views.
     */
    private void getDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.recover.order.info"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        param.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getRecycleOrderDetail(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<RecycleOrderDetail>>(new OnHttpCallBack<ResultResponse<RecycleOrderDetail>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RecycleOrderDetail> resultResponse) {
                        // Kept in the field so that switchState and the click handlers can read it
                        // later.
                        recycleOrderDetail = resultResponse.getData();
                        // The phone model is optional. When it is null, the image and the model
                        // line are left untouched.
                        if (recycleOrderDetail.getMobileModel() != null) {
                            Glide.with(RecycleOrderDetailActivity.this).load(ImageUrlUtil.getImgUrl(recycleOrderDetail.getMobileModel().getIconImg())).into(iv);
                            tvPhoneInfo.setText("手机型号:" + recycleOrderDetail.getMobileModel().getName());
                        }
                        tvLinkman.setText(recycleOrderDetail.getLinkman());
                        tvLinkmanMobile.setText(recycleOrderDetail.getLinkmanMobile());
                        tvLinkmanAddress.setText(recycleOrderDetail.getLinkmanAddress());
                        tvOrderNumber.setText("订单编号：" + recycleOrderDetail.getOrderNum());
                        tvTime.setText("下单时间：" + DateUtil.getSMillon(recycleOrderDetail.getCreateTime()));
                        // Formats the estimated price with the application-wide formatter and
                        // prefixes the yuan sign.
                        tvPrice.setText("¥" + MyApplication.getInstance().getDf().format(recycleOrderDetail.getEstimatePrice()));
                        // Builds one "rule:detail" line per entry. Two entries give "A:x\nB:y\n",
                        // and an empty list leaves only the heading. The size check still needs
                        // getDetails() to be non-null.
                        String ruleStr = "";
                        if (recycleOrderDetail.getDetails().size() > 0) {
                            for (RecycleOrderResponse.Rule rule : recycleOrderDetail.getDetails()) {
                                ruleStr += rule.getRule() + ":" + rule.getRuleDetail() + "\n";
                            }
                        }
                        tvDes.setText("基本信息\n" + ruleStr);
                        tvRemark.setText("备注：" + recycleOrderDetail.getRemark());
                        // Must run after the fields above, because it reads the status from the
                        // freshly stored detail.
                        switchState();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * WAIT_SEND and COMPLETE show the first card with tvBtn. Every other status shows the engineer
     * card. Inside that card only SEND, WAIT_PAY and WAIT_COMMENT set a description, so any other
     * status gets an empty one.
     */
    private void switchState() {
        if (recycleOrderDetail.getStatus().equals("WAIT_SEND") || recycleOrderDetail.getStatus().equals("COMPLETE")) {
            cv1.setVisibility(View.VISIBLE);
            cv2.setVisibility(View.GONE);
            if (recycleOrderDetail.getStatus().equals("WAIT_SEND")) {
                tvOrderDes.setText("您的订单已提交，请保持电话畅通");
                tvBtn.setText("取消订单");
            } else {
                tvOrderDes.setText("您的订单完成，期待您的再次光临");
                tvBtn.setText("删除订单");
            }
        } else {
            cv1.setVisibility(View.GONE);
            cv2.setVisibility(View.VISIBLE);
            // With no engineer assigned, the second card is shown but none of its views are
            // filled.
            if (recycleOrderDetail.getEngineer() != null) {
                if (recycleOrderDetail.getEngineer().getAttachment() != null) {
                    Glide.with(this).load(ImageUrlUtil.getImgUrl(recycleOrderDetail.getEngineer().getAttachment())).into(ivMaster);
                }
                tvName.setText(recycleOrderDetail.getEngineer().getNickname());
                tvCount.setText(recycleOrderDetail.getEngineer().getRepairCount() + "单");
                // 详情可能重新加载, 先去掉上回加载的星星
                llStar.removeAllViews();
                // Draws five stars and lights star i while i <= the level value. A level of 3
                // gives three lit stars and two unlit ones.
                for (int i = 1; i <= 5; i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(i <= recycleOrderDetail.getEngineer().getLevel().getName() ? R.mipmap.small_star : R.mipmap.small_unstar);
                    llStar.addView(imageView);
                }
                String des = "";
                switch (recycleOrderDetail.getStatus()) {
                    case "SEND":
                        // SEND hides the action text, so there is nothing to tap. Only the call
                        // icon is offered.
                        ivCall.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.GONE);
                        des = "您的订单已派单，师傅即将上门";
                        break;
                    // This case and the next set only the label and the description. The
                    // visibility of tv and ivCall is left as it was.
                    case "WAIT_PAY":
                        tv.setText("完成回收");
                        des = "您的手机已完成回收，请确认回收完成";
                        break;
                    case "WAIT_COMMENT":
                        tv.setText("立即评价");
                        des = "您的订单已完成，评价本次服务";
                        break;
                }
                tvMasterworkDes.setText(des);
            }

        }
    }

    /**
     * isCancel true sends the cancel request and false sends the delete request. The dialog is
     * dismissed as soon as the request starts, not when it completes.
     */
    private void showDialog(String msg, boolean isCancel) {
        NormalDialog.Builder builder = new NormalDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setSUREBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isCancel){
                    cancelOrder();
                }
                else{
                    deleteOrder();
                }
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
     * Uses the same three-part envelope as getDetail with the delete path. On success it toasts
     * and finishes the activity; on failure it toasts and stays.
     */
    private void deleteOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.recover.order.delete"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        param.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .deleteOrder(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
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
     * Same envelope with the cancel path. On success the screen closes, and on failure only the
     * error is shown.
     */
    private void cancelOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.recover.order.cancel"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        param.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .cancelOrder(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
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
     * Builds its parameters through RequestBodyUtil.constructParam rather than assembling parts by
     * hand. On success it calls getDetail again, so switchState redraws the screen for the order's
     * new status. On failure it only toasts.
     */
    private void confirmRecycle(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .confirmRecycle(RequestBodyUtil.constructParam("com.mouse.fly.auth.recover.order.pay", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse>() {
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
