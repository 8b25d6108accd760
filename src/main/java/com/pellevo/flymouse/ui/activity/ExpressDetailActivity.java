/*
 * Shows the tracking history of one shipment. init reads the shipment id, carrier name and image
 * URL from the launching Intent and loads the image. It then binds ExpressAdapter to the shared
 * `list` and turns off pull-to-refresh and load-more, so the data is fetched once through getData.
 * The response callback refills that same list, hands it to the adapter, and writes the mapped
 * state label, carrier name and waybill number into the header views. When the returned Express
 * reports failure, its reason is shown as a toast instead.
 */
package com.pellevo.flymouse.ui.activity;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.Express;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.Trace;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExpressDetailActivity extends AppActivity {
    /**
     * Wraps the same `list` instance that getData refills, so both refer to one backing
     * collection.
     */
    ExpressAdapter adapter;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_express_company)
    TextView tvExpressCompany;
    @BindView(R.id.tv_express_num)
    TextView tvExpressNum;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv)
    ImageView iv;

    String id;
    String logisticsName;
    Express express;
    /**
     * Owned by the activity; getData clears it and refills it on each successful response.
     */
    List<Trace> list = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.activity_express_detail;
    }

    @Override
    protected void init() {
        tvTitle.setText("物流详情");
        // The id is the only value sent to the server; logisticsName is only displayed, never
        // requested.
        id = getIntent().getStringExtra("id");
        logisticsName = getIntent().getStringExtra("logisticsName");
        String url = getIntent().getStringExtra("imgUrl");
        Glide.with(this).load(url).into(iv);

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExpressAdapter(list);
        rv.setAdapter(adapter);
        // With refresh and load-more both off, the only fetch is the one started at the end of
        // init.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);

        // Must run after the adapter is created, because the success callback calls
        // adapter.setNewData.
        getData();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // The request runs on a new thread and the callback is observed on the main thread, which
        // is needed because the callback writes to views.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getExpressInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.order.logistics", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<Express>>(new OnHttpCallBack<ResultResponse<Express>>() {
                    @Override
                    public void onSuccessed(ResultResponse<Express> resultResponse) {
                        express = resultResponse.getData();
                        // A transport-level success can still carry a failed lookup, so the
                        // Express flag picks between filling the list and toasting the reason.
                        if (express.isSuccess()) {
                            // Clearing before addAll keeps repeated responses from duplicating the
                            // trace rows.
                            list.clear();
                            list.addAll(express.getTraces());
                            adapter.setNewData(list);
                            // Codes outside "0" to "4" match no case, so the label keeps this
                            // empty string and shows only the prefix.
                            String state = "";
                            switch (express.getState()){
                                case "0":
                                    state = "无轨迹";
                                    break;
                                case "1":
                                    state = "已揽收";
                                    break;
                                case "2":
                                    state = "在途中";
                                    break;
                                case "3":
                                    state = "签收";
                                    break;
                                case "4":
                                    state = "问题件";
                                    break;
                            }
                            tvState.setText("物流状态：" + state);
                            // The carrier name comes from the Intent extra, while the waybill
                            // number comes from the response.
                            tvExpressCompany.setText("物流公司：" + logisticsName);
                            tvExpressNum.setText("运单编号：" + express.getLogisticCode());
                        }else {
                            ToastUtil.show(express.getReason());
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }


    /**
     * Inflates item_express for each Trace and styles the row from its adapter position.
     */
    public class ExpressAdapter extends BaseQuickAdapter<Trace, BaseViewHolder> {

        public ExpressAdapter(@Nullable List<Trace> data) {
            super(R.layout.item_express, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Trace item) {
            // The first row gets the red circle and every later row gets the gray one; for
            // example, with three traces, position 0 is red and positions 1 and 2 are gray.
            helper.setImageResource(R.id.iv, helper.getAdapterPosition() == 0 ? R.mipmap.circle_red : R.mipmap.circle_gray);

            View view = helper.getView(R.id.line1);
            // INVISIBLE rather than GONE hides the first row's connector but keeps its space, so
            // the row layout stays aligned.
            view.setVisibility(helper.getAdapterPosition() == 0 ? View.INVISIBLE : View.VISIBLE);

            helper.setText(R.id.tv_content, item.getAcceptStation());
            helper.setText(R.id.tv_date, item.getAcceptTime());
        }
    }
}
