/*
 * Shows a repair home screen as a vertical list of seven sections, and fills them from the server
 * on pull-to-refresh. initView seeds a shared list with numbered placeholder entries. refreshData
 * then fires five independent requests, each with an area id and a service path. Each success
 * replaces one fixed slot in that list and hands the whole list back to the adapter, and every
 * success or failure ends the refresh indicator. A separate result handler opens the repair order
 * list after request 1001 comes back with an OK result.
 */
package com.pellevo.flymouse.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppFragment;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ActivityResponse;
import com.pellevo.flymouse.bean.BannerResponse;
import com.pellevo.flymouse.bean.HotRepairResponse;
import com.pellevo.flymouse.bean.ImageBanner;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.RepairProduct;
import com.pellevo.flymouse.bean.RepairProductResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.activity.RepairOrderListActivity;
import com.pellevo.flymouse.ui.adapter.RepairAdapter;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RepairFragment extends AppFragment {

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    /**
     * Built once in initView over the same list object that the request callbacks later edit in
     * place.
     */
    RepairAdapter adapter;

    /**
     * Holds exactly seven entries after initView. The callbacks address entries by index (0, 2, 3,
     * 4 and 6), so that order and size must stay as seeded.
     */
    List<MainBaseBean> list=new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.fragment_repair;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // These numbers become the section order, top to bottom: 0, 1, 2, 3, 6, 4, 5. Index 4
        // holds 6 and index 5 holds 4, so the activity section sits above the one numbered 4.
        // Slots 1 and 5 are never replaced by any request here.
        list.add(new MainBaseBean(0));
        list.add(new MainBaseBean(1));
        list.add(new MainBaseBean(2));
        list.add(new MainBaseBean(3));
        list.add(new MainBaseBean(6));
        list.add(new MainBaseBean(4));
        list.add(new MainBaseBean(5));
        // The adapter starts with placeholders only; nothing is fetched until a refresh is
        // triggered.
        adapter=new RepairAdapter(getActivity(),list);
        rv.setAdapter(adapter);


        // Pull-down reloads every section. Load-more fetches nothing and only closes its indicator
        // after a delay.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The Handler binds to the looper of the thread calling onLoadMore, and the
                // Runnable finishes the load-more state after 2000 ms.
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
     * The five requests run concurrently, so the list can be updated in any order. Each callback
     * touches only its own slot.
     */
    public void refreshData(){
        getBanner();
        getRepairProducts();
        getActivitys();
        getCenterBanner();
        getDataList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a cancelled one, is ignored.
        if (mActivity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode){
            // Only request code 1001 is handled; any other code falls through and does nothing.
            case 1001:
                Intent intent=new Intent(mActivity, RepairOrderListActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void getBanner(){
        Map<String, Object> map=new HashMap<>();
        // The area comes from the application singleton, so every request assumes an area has
        // already been chosen.
        map.put("areaId",MyApplication.getInstance().getArea().getId());
        map.put("position","REPAIR");
        Map<String, RequestBody> param=new HashMap<String, RequestBody>();
        // The server picks the operation from this text path. The real arguments travel as JSON in
        // the data part.
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.banner"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        // The call runs on a new background thread and delivers to the main thread, so the list
        // edits and adapter updates in the callbacks happen on the UI thread.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getBanner(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<ImageBanner>>>(new OnHttpCallBack<ResultResponse<List<ImageBanner>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<ImageBanner>> resultResponse) {
                        // Built with 0, the same number as the placeholder at index 0 that it
                        // replaces.
                        BannerResponse bannerResponse=new BannerResponse(0,resultResponse.getData());
                        // Removing then inserting at the same index keeps the size at seven. For
                        // example, the old entry at 0 goes out and the banner takes position 0, so
                        // the other six keep their indices.
                        list.remove(0);
                        list.add(0,bannerResponse);
                        // The same list instance is passed back, so the adapter is refreshed with
                        // the whole edited list each time.
                        adapter.setNewData(list);
                        // All five success and failure callbacks call this, so the refresh
                        // indicator stops at whichever reply arrives first.
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // A failure leaves the slot's previous entry in place, so the screen keeps
                        // stale or placeholder content and only shows the message.
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Same banner service as getBanner, but with position TOP, and the result lands in a different
     * slot.
     */
    private void getCenterBanner(){
        Map<String, Object> map=new HashMap<>();
        map.put("areaId", MyApplication.getInstance().getArea().getId());
        map.put("position","TOP");
        Map<String, RequestBody> param=new HashMap<String, RequestBody>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.banner"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getBanner(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<ImageBanner>>>(new OnHttpCallBack<ResultResponse<List<ImageBanner>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<ImageBanner>> resultResponse) {
                        // The numbers agree here: view number 3 replaces the placeholder numbered
                        // 3 at index 3.
                        BannerResponse bannerResponse=new BannerResponse(3,resultResponse.getData());
                        list.remove(3);
                        list.add(3,bannerResponse);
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
     * Sends only the area id. The product list fills slot 2, matching placeholder number 2.
     */
    private void getRepairProducts(){
        Map<String, Object> map=new HashMap<>();
        map.put("areaId", MyApplication.getInstance().getArea().getId());
        final Map<String, RequestBody> param=new HashMap<String, RequestBody>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.repairGoods.list"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getRepairProducts(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<RepairProduct>>>(new OnHttpCallBack<ResultResponse<List<RepairProduct>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<RepairProduct>> resultResponse) {
                        // Uses the list from the response as returned; nothing here checks it for
                        // null or empty.
                        RepairProductResponse repairProductResponse=new RepairProductResponse(2,resultResponse.getData());
                        list.remove(2);
                        list.add(2,repairProductResponse);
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

    private void getActivitys(){
        Map<String, Object> map=new HashMap<>();
        map.put("areaId", MyApplication.getInstance().getArea().getId());
        Map<String, RequestBody> param=new HashMap<String, RequestBody>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.activity.top"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getTopActivitys(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<ActivityResponse.Activity>>>(new OnHttpCallBack<ResultResponse<List<ActivityResponse.Activity>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<ActivityResponse.Activity>> resultResponse) {
                        // Number 6 matches the placeholder seeded at index 4, not at index 6.
                        ActivityResponse activityResponse=new ActivityResponse(6,resultResponse.getData());
                        // Index 4 is the slot of the placeholder numbered 6, so the activity
                        // section appears between the TOP banner and the section numbered 4.
                        list.remove(4);
                        list.add(4,activityResponse);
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

    private void getDataList(){
        Map<String, Object> map=new HashMap<>();
        map.put("areaId", MyApplication.getInstance().getArea().getId());
        // Asks for the first page of 10 items, with both values sent as strings. No later page is
        // requested anywhere, since load-more fetches nothing.
        map.put("page", "1");
        map.put("num", "10");
        Map<String, RequestBody> param=new HashMap<String, RequestBody>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.repair.goods.hot.list"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getHotRepair(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<HotRepairResponse>>(new OnHttpCallBack<ResultResponse<HotRepairResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<HotRepairResponse> resultResponse) {
                        HotRepairResponse hotRepairResponse=resultResponse.getData();
                        // The response object itself becomes the list entry. It is tagged 5 so the
                        // adapter renders it like the placeholder it replaces.
                        hotRepairResponse.setViewType(5);
                        // Index 6 is the last slot, where placeholder number 5 was seeded. It
                        // works only while the list still has exactly seven entries.
                        list.remove(6);
                        list.add(6,hotRepairResponse);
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
