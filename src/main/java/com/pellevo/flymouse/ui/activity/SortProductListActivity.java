/*
 * Lists the products under one parent entry in a two-column grid, using the parent id passed by
 * the launching screen. The first load and each pull-to-refresh both call getList, which replaces
 * the whole list with the server's result. Load-more is turned off, so each request returns
 * everything for that parent at once.
 */
package com.pellevo.flymouse.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obdato.xwlibrary.view.about_recyclerview.SpaceItemDecoration;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.Product;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.ProductGvAdapterOfSortList;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SortProductListActivity extends AppActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    List<Product> products = new ArrayList<>();
    ProductGvAdapterOfSortList adapter;
    int page = 1;
    String title;

    boolean next = false;
    String parentId;

    @Override
    protected int initLayout() {
        return R.layout.activity_sort_product_list;
    }

    @Override
    protected void init() {

        // Both extras may be missing. A missing or empty title falls back to a fixed default
        // heading, while parentId is put into the request map as it is, even when null.
        title = getIntent().getStringExtra("title");
        parentId = getIntent().getStringExtra("parentId");
        tvTitle.setText(TextUtils.isEmpty(title) ? "热销榜单" : getIntent().getStringExtra("title"));

        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.addItemDecoration(new SpaceItemDecoration(20));
        adapter = new ProductGvAdapterOfSortList(products);
        adapter.bindToRecyclerView(rv);
        // Builds the empty view from a shared layout and swaps in a no-items icon and text; the
        // adapter shows it when the loaded list is empty.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_no_address, null);
        ((ImageView) view.findViewById(R.id.iv)).setImageResource(R.mipmap.no_order);
        ((TextView) view.findViewById(R.id.tv)).setText("暂无商品");
        adapter.setEmptyView(view);
        rv.setAdapter(adapter);
        refreshLayout.setEnableLoadmore(false);
        // Pull-to-refresh simply reruns the same full fetch.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getList();
            }
        });
        getList();
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Posts the parent id under the key id. On success the list contents are replaced and the
     * adapter is reset to it. Both success and failure end the refresh spinner, so a failed pull
     * does not leave it spinning.
     */
    private void getList() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", parentId);
        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                .getInProducts(RequestBodyUtil.constructParam("com.mouse.fly.shop.floor.more", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<List<Product>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<Product>> resultResponse) {
                        products.clear();
                        products.addAll(resultResponse.getData());

                        adapter.setNewData(products);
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
