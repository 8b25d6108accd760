/*
 * Shows a paged list of activity entries for the user's current area, fetched from the server ten
 * at a time and appended when the user loads more. `initView` binds the adapter to the shared
 * `list` and wires the refresh callbacks, then starts the first fetch with `isRefresh` true.
 * `getActivitys` sends the request, and its callbacks replace or extend `list` and update `next`.
 * `page`, `next` and `list` are fields that these callbacks change. Tapping an item opens a web
 * page or a repair detail screen, depending on the item's type.
 */
package com.pellevo.flymouse.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppFragment;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ActivityResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.activity.QuestionDetailActivity;
import com.pellevo.flymouse.ui.activity.WebViewActivity;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProgramMessageFragment extends AppFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    List<ActivityResponse.Activity> list = new ArrayList<>();
    ProgramMessageAdapter adapter;
    /**
     * Page numbers start at 1. Load-more increments the page before fetching, and a failed
     * load-more decrements it, so the same page is requested again next time.
     */
    int page = 1;
    /**
     * Holds the server's flag for whether another page exists. It starts false, so load-more sends
     * no request until a successful response reports more pages.
     */
    boolean next = false;
    /**
     * Builds a fresh instance with no arguments bundle.
     */
    public static ProgramMessageFragment getInstance() {

        ProgramMessageFragment sf = new ProgramMessageFragment();
        return sf;
    }
    @Override
    protected int initLayout() {
        return R.layout.only_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProgramMessageAdapter(list);
        rv.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh does not reload anything; it only dismisses the indicator after
                // 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Example: page 1 returns with next true, so load-more sets page to 2 and appends
                // its results. If next is false, the spinner is closed and no request is sent.
                if (next) {
                    page++;
                    getActivitys(false);
                }else {
                    refreshLayout.finishLoadmore();
                }

            }
        });
        getActivitys(true);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes `list` directly, because the adapter was given this same list
        // object.
        ActivityResponse.Activity activityBean = list.get(position);
        Class<? extends Activity> c = null;
        Intent intent = new Intent();
        // Only TEXT and REPAIR are handled. Any other type leaves `c` null, so the tap does
        // nothing.
        switch (activityBean.getType()) {
            case "TEXT":
                // Opens the in-app web view with the title 活动详情 and a page address that ends with
                // the activity id.
                WebViewActivity.goActivity(getActivity(),"活动详情","https://203.0.113.10:5000/client/page/activity/"+activityBean.getId());
                break;
            case "REPAIR":
                c= QuestionDetailActivity.class;
                intent.putExtra("id", activityBean.getRepairGoodsId());
                break;

        }
        // Only the REPAIR branch sets `c`. TEXT has already navigated through `WebViewActivity`.
        if (c!=null) {
            intent.setClass(getActivity(), c);
            startActivity(intent);
        }
    }
    /**
     * The request body is a multipart map. "path" names the server operation, and "data" carries
     * JSON with the area id, the current page and a page size of "10".
     */
    private void getActivitys(final boolean isRefresh ) {
        Map<String,Object> map = new HashMap<>();
        map.put("areaId", MyApplication.getInstance().getArea().getId());
        map.put("page",page);
        map.put("num","10");
        Map<String,RequestBody> param = new HashMap<>();
        param.put("path",RequestBodyUtil.creatTextRequestBody("com.mouse.fly.activity.list"));
        param.put("data",RequestBodyUtil.creatJsonRequestBody(map));
        MyApiService myApiService = RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class);
        // The network call runs on a new thread, and results come back on the main thread, so the
        // callbacks can change `list` and the views.
        myApiService.getActivitys(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<ActivityResponse>>(new OnHttpCallBack<ResultResponse<ActivityResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<ActivityResponse> resultResponse) {
                        // `next` is updated before the list changes, so the next load-more sees
                        // the latest flag.
                        next = resultResponse.getData().isNext();
                        if (isRefresh){
                            list.clear();
                            list.addAll(resultResponse.getData().getActivityList());
                            // `setNewData` receives the same list object, which makes the adapter
                            // redraw with the replaced contents.
                            adapter.setNewData(list);
                            refreshLayout.finishRefreshing();
                        } else {
                            list.addAll(resultResponse.getData().getActivityList());
                            adapter.setNewData(list);
                            refreshLayout.finishLoadmore();
                        }

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // A failed refresh only closes the indicator; `page` is left unchanged.
                        if (isRefresh) {
                            refreshLayout.finishRefreshing();
                        } else {
                            //这一页没取到, 下次再取
                            page--;
                            refreshLayout.finishLoadmore();
                        }
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
    /**
     * Binds each activity row to its title text and two images. It is an inner class, so it is
     * tied to this fragment instance.
     */
    public class ProgramMessageAdapter extends BaseQuickAdapter<ActivityResponse.Activity,BaseViewHolder> {
        public ProgramMessageAdapter(@Nullable List<ActivityResponse.Activity> data) {
            super(R.layout.item_program_msg, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActivityResponse.Activity item) {
            ImageView iv_big = helper.getView(R.id.iv_big);
            ImageView iv_small = helper.getView(R.id.iv_small);
            helper.setText(R.id.tv_content,item.getTitle());
            // `thumbnail(0.1f)` first shows a copy of the same image at 10% size while the full
            // image loads.
            Glide.with(mActivity).load(ImageUrlUtil.getImgUrl(item.getHeadImg())).thumbnail(0.1f).into(iv_big);
            Glide.with(mActivity).load(ImageUrlUtil.getImgUrl(item.getIconImg())).thumbnail(0.1f).into(iv_small);

        }
    }

}
