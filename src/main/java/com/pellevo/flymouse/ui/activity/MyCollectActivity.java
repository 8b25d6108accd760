/*
 * Shows the current user's collected goods in a two-column grid, with pull-to-refresh, paged
 * load-more, and an edit mode for selecting and deleting entries. getMyCollect fetches one page
 * into the shared list, replacing it on refresh or appending to it on load-more, while page and
 * next track paging across calls. In edit mode, item clicks toggle each entry's checked flag, and
 * the select-all control flips all flags through updateCheckStatus. deleteCollect sends the
 * checked goods ids and then reloads from page one. Outside edit mode, a click opens the product
 * detail screen.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obdato.xwlibrary.view.about_recyclerview.SpaceItemDecoration;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.CollectListResponse;
import com.pellevo.flymouse.bean.MyCollect;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.MyCollectAdapter;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCollectActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.ll_choose)
    LinearLayout llChoose;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.iv_choose_state)
    ImageView ivChooseState;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.rv)
    RecyclerView rv;


    /**
     * Backed by list itself; every reload changes list and passes that same instance back through
     * setNewData.
     */
    MyCollectAdapter adapter;
    List<MyCollect> list = new ArrayList<>();
    /**
     * True while the bottom bar is shown; decides whether an item click toggles selection or opens
     * the product details.
     */
    boolean isEdit = false;
    /**
     * Mirrors the select-all icon; recomputed after each single toggle, so it is true only when
     * every entry is checked.
     */
    boolean isCheckedAll = false;
    /**
     * 1-based page number sent to the server; reset to 1 on refresh and after deletion, and raised
     * by load-more.
     */
    int page = 1;
    /**
     * Copied from each successful response; while false, load-more stops the spinner without
     * requesting another page.
     */
    boolean next = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void init() {
        tvTitle.setText("我的收藏");
        tvRight.setText("管理");
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.addItemDecoration(new SpaceItemDecoration(20));
        adapter = new MyCollectAdapter(list);
        adapter.bindToRecyclerView(rv);
        //添加无数据提示
        View view = LayoutInflater.from(this).inflate(R.layout.layout_no_address, null);
        ImageView ivEmpty = view.findViewById(R.id.iv);
        ivEmpty.setImageResource(R.mipmap.no_order);
        TextView tvEmpty = view.findViewById(R.id.tv);
        tvEmpty.setText("暂无商品");
        // The inflated view is shown in place of the grid while list is empty.
        adapter.setEmptyView(view);

        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The first load is treated as a refresh, so list is filled from page one.
        getMyCollect(true);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

                page = 1;
                getMyCollect(true);

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (next) {
                    // Incremented before the request is sent; onFailed undoes it, so a failed page
                    // is requested again next time.
                    page++;
                    getMyCollect(false);
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });

    }

    @OnClick({R.id.iv_back, R.id.tv_right, R.id.ll_choose, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:  //管理和完成
                // Leaving edit mode clears every selection, so entering it again starts with
                // nothing checked.
                if (isEdit) {
                    isEdit = false;
                    tvRight.setText("管理");
                    llBottom.setVisibility(View.GONE);
                    isCheckedAll = false;
                    ivChooseState.setImageResource(R.mipmap.unchecked);
                    updateCheckStatus();
                } else {
                    isEdit = true;
                    tvRight.setText("完成");
                    llBottom.setVisibility(View.VISIBLE);
                }
                // Called after the selection flags are updated, so the adapter redraws in the new
                // mode with the current flags.
                adapter.isEdit(isEdit);
                break;
            case R.id.ll_choose:
                if (isCheckedAll) {
                    ivChooseState.setImageResource(R.mipmap.unchecked);
                    isCheckedAll = false;
                } else {
                    ivChooseState.setImageResource(R.mipmap.checked);
                    isCheckedAll = true;
                }
                updateCheckStatus();
                break;
            case R.id.tv_delete:
                deleteCollect();
                break;
        }
    }

    /**
     * Sets every entry to the current select-all value and redraws the whole grid; used by the
     * select-all toggle and when leaving edit mode.
     */
    private void updateCheckStatus() {
        for (MyCollect myCollect : list) {
            myCollect.setChecked(isCheckedAll);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (isEdit) {
            // Position indexes list directly because the adapter is bound to that same list. After
            // one toggle, the icon and flag are recomputed; for example, with three entries,
            // checking the last unchecked one turns both on.
            list.get(position).setChecked(!list.get(position).isChecked());
            adapter.notifyItemChanged(position);
            ivChooseState.setImageResource(isCheckedAll() ? R.mipmap.checked : R.mipmap.unchecked);
            isCheckedAll = isCheckedAll();
        } else {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            // Passes the goods id, not the collect entry's id, to the detail screen.
            intent.putExtra("id", list.get(position).getGoods().getId());
            startActivity(intent);
        }
    }

    /**
     * 是否全部选择
     */
    private boolean isCheckedAll() {
        // Returns false at the first unchecked entry; an empty list returns true.
        for (MyCollect myCollect : list) {
            if(! myCollect.isChecked()) {
                return false;
            }
        }
        return true;
    }

    private void getMyCollect(boolean isRefresh) {
        Map<String, Object> map = new HashMap<>();
        // The page number is sent as a string.
        map.put("page", String.valueOf(page));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getMyCollect(RequestBodyUtil.constructParam("com.mouse.fly.auth.user.collect.query", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<CollectListResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<CollectListResponse> resultResponse) {
                        // Read before the branch, so both refresh and load-more update it.
                        next = resultResponse.getData().isNext();
                        if (isRefresh) {
                            // Refresh replaces the contents, so entries no longer returned
                            // disappear; load-more appends the next page after the existing
                            // entries.
                            list.clear();
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishRefreshing();
                            // The manage button is hidden when there is nothing to manage, and the
                            // bottom bar appears only if the list is non-empty and edit mode is
                            // on.
                            tvRight.setVisibility(list.size() == 0?View.GONE:View.VISIBLE);
                            llBottom.setVisibility(list.size() == 0 || ! isEdit ?View.GONE:View.VISIBLE);
                        } else {
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishLoadmore();
                        }

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // Each branch stops the spinner that started this request, so the layout
                        // does not stay in its loading state.
                        if (isRefresh) {
                            refreshLayout.finishRefreshing();
                        } else {
                            //这一页没取到, 下次上拉重取
                            page--;
                            refreshLayout.finishLoadmore();
                        }
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    private void deleteCollect() {
        // The dialog is hidden in both callbacks.
        showProgressDialog("删除中...");
        // Unlike the other requests, this one builds its parts here: path, data as JSON, and the
        // current user's token read from MyApplication at send time.
        Map<String, RequestBody> mapRequestBody = new HashMap<>();
        mapRequestBody.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.user.collect.delete"));
        List<Map<String, Object>> requestList = new ArrayList<>();
        // Only checked entries are sent, each as a map holding its goodsId; with none checked, the
        // data array is empty.
        for (MyCollect myCollect : list) {
            if(myCollect.isChecked()) {
                Map<String, Object> map = new HashMap<>();
                map.put("goodsId", myCollect.getGoods().getId());
                requestList.add(map);
            }
        }

        mapRequestBody.put("data", RequestBodyUtil.creatJsonRequestBody(requestList));
        mapRequestBody.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));

        // The request goes through collectGoods, with the delete path carried in its parts.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .collectGoods(mapRequestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        hideProgressDialog();
                        ToastUtil.show("成功删除收藏");
                        // Reloading from page one drops the deleted entries and any later pages
                        // already loaded.
                        page = 1;
                        getMyCollect(true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        hideProgressDialog();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
