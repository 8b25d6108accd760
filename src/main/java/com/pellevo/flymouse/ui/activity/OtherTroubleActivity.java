package com.pellevo.flymouse.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.RepairProduct;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.FunctionAdapter;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//其他故障：当前区域的全部维修项目
public class OtherTroubleActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    List<RepairProduct> list = new ArrayList<>();
    FunctionAdapter adapter;

    @Override
    protected int initLayout() {
        return R.layout.layout_list;
    }

    @Override
    protected void init() {
        tvTitle.setText("其他故障");
        // Repair items are shown four per row.
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new FunctionAdapter(list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Every item comes in one request, so load-more is off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData();
            }
        });
        getData();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        // Request code 1001 ties this launch to the branch in onActivityResult.
        intent.putExtra("id", list.get(position).getId());
        startActivityForResult(intent, 1001);
    }

    // 下单后查看维修订单
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the detail screen is taken to mean an order was placed. The user is
        // sent to the repair order list, and this screen closes so Back does not return to it.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            startActivity(new Intent(this, RepairOrderListActivity.class));
            finish();
        }
    }

    // 获取当前区域的维修项目
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        // Items are filtered by the area currently held in MyApplication. The list shows what was
        // last loaded for that area.
        map.put("areaId", MyApplication.getInstance().getArea().getId());
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getRepairProducts(RequestBodyUtil.constructParam("com.mouse.fly.repairGoods.list", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<RepairProduct>>>(new OnHttpCallBack<ResultResponse<List<RepairProduct>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<RepairProduct>> resultResponse) {
                        // The grid is replaced on every load. On failure the previous items stay.
                        list.clear();
                        list.addAll(resultResponse.getData());
                        adapter.setNewData(list);
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
