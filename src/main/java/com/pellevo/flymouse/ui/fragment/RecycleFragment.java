/*
 * Builds the recycle home screen from a fixed five-slot list of `MainBaseBean` entries with view
 * types 0 to 4, which `RecycleAdapter` renders. Pull-to-refresh calls `refreshData`. It fires two
 * independent requests: the banner replaces slot 0 and the hot-recycle list replaces slot 4.
 * Either response closes the refresh indicator, so it can close before the other arrives.
 * `initView` fetches no server data; `refreshData` and the two getters are public for outside
 * callers. Tapping slot 2 after a login check opens the phone-model chooser, and an OK result from
 * it opens the recycle order list.
 */
package com.pellevo.flymouse.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppFragment;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.BannerResponse;
import com.pellevo.flymouse.bean.HotRecycleResponse;
import com.pellevo.flymouse.bean.ImageBanner;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.activity.ChoosePhoneModelActivity;
import com.pellevo.flymouse.ui.activity.RecycleOrderListActivity;
import com.pellevo.flymouse.ui.adapter.RecycleAdapter;
import com.pellevo.flymouse.util.LoginUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecycleFragment extends AppFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    List<MainBaseBean> list = new ArrayList<>();
    RecycleAdapter adapter;
    @Override
    protected int initLayout() {
        return R.layout.fragment_recycle;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each placeholder's index equals its view type. The server callbacks replace slots 0 and
        // 4 in place, which keeps the list at five entries.
        list.add(new MainBaseBean(0));
        list.add(new MainBaseBean(1));
        list.add(new MainBaseBean(2));
        list.add(new MainBaseBean(3));
        list.add(new MainBaseBean(4));
        adapter = new RecycleAdapter(getActivity(),list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // There is no paging here; load-more only dismisses its indicator after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Exposes the list view to code outside the fragment.
     */
    public RecyclerView getRv() {
        return rv;
    }

    /**
     * Both requests run at the same time, and their completion order is not fixed.
     */
    public void refreshData() {
        getBanner();
        getDataList();
    }
    public TwinklingRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only position 2 reacts to taps; every other slot is ignored.
        switch (position) {
            case 2:
                // Continues only when the login check returns true.
                if (LoginUtil.checkLoginStatusAnd2Login(mActivity)){
                    Intent intent = new Intent(getActivity(),ChoosePhoneModelActivity.class);
                    intent.putExtra("isRecycle",true);//代表是从哪里点进去的
                    // Request code 1001 is matched again in `onActivityResult`.
                    startActivityForResult(intent,1001);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or any result other than OK, is ignored.
        if (resultCode != mActivity.RESULT_OK){
            return;
        }
        switch (requestCode) {
            // After the user picks a model and the chooser returns OK, the recycle order list
            // opens.
            case 1001:
                Intent intent = new Intent(mActivity, RecycleOrderListActivity.class );
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests the banners for the RECOVER position in the current area.
     */
    private void getBanner() {
        Map<String,Object> map = new HashMap<>();
        map.put("areaId", MyApplication.getInstance().getArea().getId());
        map.put("position","RECOVER");
        Map<String,RequestBody> param = new HashMap<>();
        param.put("path",RequestBodyUtil.creatTextRequestBody("com.mouse.fly.banner"));
        param.put("data",RequestBodyUtil.creatJsonRequestBody(map));
        MyApiService myApiService = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class);
        myApiService.getBanner(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<ImageBanner>>>(new OnHttpCallBack<ResultResponse<List<ImageBanner>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<ImageBanner>> resultResponse) {
                        BannerResponse bannerResponse = new BannerResponse(0,resultResponse.getData());
                        // Removing index 0 and inserting at 0 keeps the size at 5 and leaves the
                        // other slots where they are. The new banner carries view type 0.
                        list.remove(0);
                        list.add(0,bannerResponse);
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
    /**
     * Always asks for page 1 with 10 items; nothing else pages through this list.
     */
    private void getDataList() {
        Map<String,Object> map = new HashMap<>();
        map.put("areaId", MyApplication.getInstance().getArea().getId());
        map.put("page","1");
        map.put("num","10");
        Map<String,RequestBody> param = new HashMap<>();
        param.put("path",RequestBodyUtil.creatTextRequestBody("com.mouse.fly.recover.list"));
        param.put("data",RequestBodyUtil.creatJsonRequestBody(map));
        MyApiService myApiService = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class);
        myApiService.getHotRecycle(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<HotRecycleResponse>>(new OnHttpCallBack<ResultResponse<HotRecycleResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<HotRecycleResponse> resultResponse) {
                        HotRecycleResponse hotRecycleResponse = resultResponse.getData();
                        // View type 4 makes the adapter render this entry as the hot-recycle
                        // section in the last slot.
                        hotRecycleResponse.setViewType(4);
                        // Trace: with five entries, `remove(4)` leaves four, and `add` appends at
                        // index 4, so the new data takes the last slot.
                        list.remove(4);
                        list.add(hotRecycleResponse);
                        adapter.setNewData(list);
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // On failure, the previous entry in the slot stays in place and the error
                        // text is shown.
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
