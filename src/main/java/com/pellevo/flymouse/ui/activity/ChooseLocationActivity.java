/*
 * Lists the service areas fetched from the server and lets the user pick one. init() wires an
 * adapter to the shared list field and requests the areas once; the response replaces the list's
 * contents in place and hands them to the adapter. Tapping an area's name stores that Area in the
 * MyApplication instance, returns RESULT_OK with no data and closes the screen, so callers read
 * the choice from the application object rather than from the result intent.
 */
package com.pellevo.flymouse.ui.activity;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.Area;
import com.pellevo.flymouse.bean.ResultResponse;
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

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseLocationActivity extends AppActivity implements BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    /**
     * This is the same list object the adapter is built on. The success callback refills it in
     * place, and item clicks index into it by adapter position.
     */
    List<Area> list = new ArrayList<>();
    MyAdapter adapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_location;
    }

    @Override
    protected void init() {
        tvTitle.setText("定位服务");

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter(list);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        // Loads the areas once when the screen opens; the pull gestures set up below do not call
        // this again.
        getAreas();
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Both pull handlers only close their indicators after 2000 ms on the main thread
                // and leave the list unchanged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the adapter, whose data is this same list, so it picks out the
        // tapped Area directly.
        MyApplication.getInstance().setArea(list.get(position));
        setResult(RESULT_OK);
        finish();
    }

    public class MyAdapter extends BaseQuickAdapter<Area, BaseViewHolder> {

        public MyAdapter(@Nullable List<Area> data) {
            super(R.layout.item_city, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Area item) {
            helper.setText(R.id.tv_name, item.getName());
            // Only the name view is registered as a child click target, so only taps on it reach
            // onItemChildClick.
            helper.addOnClickListener(R.id.tv_name);
        }
    }

    private void getAreas() {
        // The data part is an empty JSON map, so the area list is requested with no parameters.
        Map<String, Object> map = new HashMap<>();
        Map<String, RequestBody> param = new HashMap<>();
        // The path part names the server operation, and the data part carries the JSON parameters.
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.area.list"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        // The request runs on a new thread and its callbacks run on the main thread, where views
        // may be touched.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getAreas(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<List<Area>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<Area>> resultResponse) {
                        // Clearing and refilling, rather than reassigning, keeps list the same
                        // object that the adapter and item clicks use.
                        list.clear();
                        list.addAll(resultResponse.getData());
                        adapter.setNewData(list);
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // The refresh indicator is closed on failure as well, and the server's
                        // message is shown as a toast.
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
