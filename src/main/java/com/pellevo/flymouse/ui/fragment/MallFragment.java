/*
 * Builds the mall tab as one RecyclerView whose backing list is split into fixed slots: index 0
 * holds the TOP floor, index 1 the parent product groups, index 2 the CENTRE floor, and index 3
 * onward one row per floor from the FLOOR request. Four requests are fired in initView and again
 * on every pull-to-refresh. Each response is delivered on the main thread, overwrites only its own
 * slot in the shared list, and hands that same list back to the adapter, so the responses may
 * arrive in any order. The refresh header closes on the first callback that calls
 * finishRefreshing, not after all four finish.
 */
package com.pellevo.flymouse.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppFragment;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.BannerResponse;
import com.pellevo.flymouse.bean.ImageBanner;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.MallFloor;
import com.pellevo.flymouse.bean.MallFloorResponse;
import com.pellevo.flymouse.bean.MallType;
import com.pellevo.flymouse.bean.MallTypeResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.activity.SearchProductActivity;
import com.pellevo.flymouse.ui.adapter.MallAdapter;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MallFragment extends AppFragment implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.et_key)
    EditText etKey;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    MallAdapter adapter;
    /**
     * Shared by every callback and by the adapter. Indexes 0 to 2 are fixed section slots and
     * floors start at 3, so inserting anything before index 3 would shift every slot the callbacks
     * write to.
     */
    List<MainBaseBean> list = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rv.setFocusableInTouchMode(false);
        rv.requestFocus();
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // placeholder slots 0..2, replaced once the top floor, groups and centre floor arrive
        list.add(new MainBaseBean(0));
        list.add(new MainBaseBean(1));
        list.add(new MainBaseBean(2));
        // The adapter gets the same list instance that the callbacks later mutate and pass to
        // setNewData.
        adapter = new MallAdapter(getActivity(), list);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh repeats the startup requests. Results overwrite slots in place, so the
                // list does not grow across refreshes.
                getFloor("TOP");
                getMallGroups();
                getFloor("CENTRE");
                getFloor("FLOOR");
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load-more has no request behind it; the footer just closes after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        // Call order here does not decide where results go, because each callback writes a fixed
        // index.
        getFloor("TOP");
        getMallGroups();
        getFloor("CENTRE");
        getFloor("FLOOR");
    }


    @OnClick({R.id.iv_search, R.id.iv_msg, R.id.iv_delete})
    public void onViewClicked(View view) {
        // iv_msg and iv_delete are bound to this handler but take no action.
        switch (view.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(getActivity(), SearchProductActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_msg:
                break;
            case R.id.iv_delete:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {

        }
    }

    /**
     * Requests banners for the current area with position MALL and puts them in slot 0, the same
     * slot the TOP floor response writes.
     */
    private void getBanner() {
        Map<String, Object> map = new HashMap<>();
        map.put("areaId", MyApplication.getInstance().getArea().getId());
        map.put("position", "MALL");
        // The request is a map of two RequestBody parts: "path" names the server operation as
        // text, and "data" carries map as JSON.
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.banner"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class).getBanner(param)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse<List<ImageBanner>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<ImageBanner>> resultResponse) {
                        BannerResponse bannerResponse = new BannerResponse(0, resultResponse.getData());
                        // Removing and re-adding at the same index keeps the list size unchanged.
                        // This relies on slot 0 already existing, which initView ensures.
                        list.remove(0);
                        list.add(0, bannerResponse);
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
     * Fetches the parent product groups for the application's current area and stores them as a
     * MallTypeResponse in slot 1.
     */
    private void getMallGroups() {
        Map<String, Object> map = new HashMap<>();
        map.put("areaId", MyApplication.getInstance().getArea().getId());
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.goods.group.parent"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        // The call is subscribed on a new thread and observed on the main thread, so list and
        // adapter are only touched from the UI thread.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class).getMallGroups(param)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse<List<MallType>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<MallType>> resultResponse) {
                        MallTypeResponse response = new MallTypeResponse(1, resultResponse.getData());
                        list.remove(1);
                        list.add(1, response);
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
     * type is sent to the server and also chooses where the result goes. TOP goes to slot 0 and
     * CENTRE to slot 2. FLOOR is expanded into one row per floor from index 3. Any other value is
     * requested but its result is dropped. The parameter is final so the anonymous callback can
     * read it.
     */
    private void getFloor(final String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getFloors(RequestBodyUtil.constructParam("com.mouse.fly.shop.floor", map))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse>(new OnHttpCallBack<ResultResponse<List<MallFloor>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<MallFloor>> resultResponse) {
                        switch (type) {
                            case "TOP":
                                MallFloorResponse mallFloorResponse = new MallFloorResponse(0, resultResponse.getData());
                                list.remove(0);
                                list.add(0, mallFloorResponse);
                                adapter.setNewData(list);
                                refreshLayout.finishRefreshing();
                                break;
                            case "CENTRE":
                                MallFloorResponse mallFloorResponse1 = new MallFloorResponse(2, resultResponse.getData());
                                list.remove(2);
                                list.add(2, mallFloorResponse1);
                                adapter.setNewData(list);
                                refreshLayout.finishRefreshing();
                                break;
                            case "FLOOR":
                                // An empty FLOOR result leaves the old floor rows in place and
                                // does not call finishRefreshing.
                                if (resultResponse.getData().size() > 0)
                                {
                                    // floors occupy the slots from index 3 on, replacing existing ones
                                    int index = 3;
                                    // Example: with 7 items (3 slots plus 4 old floors) and 2 new
                                    // floors, indexes 3 and 4 are replaced and index ends at 5.
                                    // The loop below then removes the two leftovers, leaving 5
                                    // items.
                                    for (MallFloor mallFloor : resultResponse.getData()) {
                                        // Each floor gets view type 3, distinct from the numbers 0
                                        // to 2 given to the section entries.
                                        mallFloor.setViewType(3);
                                        // On the first load the list holds only the 3 section
                                        // items, so nothing is removed and each floor is appended.
                                        // Later loads replace the old floor already at index.
                                        if (list.size() - 1 >= index) {
                                            list.remove(index);
                                        }
                                        list.add(index, mallFloor);
                                        index++;
                                    }
                                    // 这回的楼层比上回少: 多出来的旧楼层去掉
                                    while (list.size() > index) {
                                        list.remove(index);
                                    }
                                    adapter.setNewData(list);
                                    refreshLayout.finishRefreshing();
                                }
                                break;
                            default:
                                break;
                        }

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // A failed floor request only shows the message. Unlike the other failure
                        // paths, it does not call finishRefreshing.
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
