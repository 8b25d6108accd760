/*
 * Shows a two-column, paged product grid for the parentId passed in the intent, with a drop-down
 * filter menu for sort order, group and price. init reads the intent extras, requests the groups
 * (which build the menu once they arrive) and loads the first product page. Pull-to-refresh and
 * load-more both drive getList through the shared page and next fields. onFilterDone writes sort,
 * min and max, resets page to 1 and reloads, except for the group column, which opens a product
 * detail screen instead. Each request runs on a new thread and delivers its callback on the main
 * thread, so the list, adapter and refresh layout are only touched there.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obdato.xwlibrary.view.about_recyclerview.SpaceItemDecoration;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.Group;
import com.pellevo.flymouse.bean.Product;
import com.pellevo.flymouse.bean.ProductsResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.DropMenuAdapter;
import com.pellevo.flymouse.ui.adapter.ProductGvAdapterOfList;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductListActivity extends AppActivity implements OnFilterDoneListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;



    @Override
    protected int initLayout() {
        return R.layout.activity_product_list;
    }


    ProductGvAdapterOfList adapter;
    @BindView(R.id.mFilterContentView)
    TwinklingRefreshLayout refreshLayout;

    @Override
    protected void init() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        ivRight.setVisibility(View.GONE);
        ivRight.setImageResource(R.mipmap.search);

        // parentId must be set before getGroupList and getList below, because both put it into
        // their request maps.
        parentId = getIntent().getStringExtra("parentId");
        title = getIntent().getStringExtra("title");

        getGroupList();



        //产品列表

        rv.setLayoutManager(new GridLayoutManager(ProductListActivity.this, 2));
        rv.addItemDecoration(new SpaceItemDecoration(20));

        // getList keeps passing this same list field to setNewData after clearing it or appending
        // to it.
        adapter = new ProductGvAdapterOfList(list);
        adapter.bindToRecyclerView(rv);

        View emptyView= LayoutInflater.from(this).inflate(R.layout.layout_no_address, null);
        ((ImageView) emptyView.findViewById(R.id.iv)).setImageResource(R.mipmap.no_order);
        ((TextView) emptyView.findViewById(R.id.tv)).setText("暂无商品");
        // Empty-state view, with its own image and text, for when there are no products.
        adapter.setEmptyView(emptyView);

        rv.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, so the result replaces the list rather
                // than being appended to it.
                page = 1;
                getList(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // next comes from the last successful response and starts false. Load-more before
                // any page has arrived, or after the last page, just closes the footer without
                // sending a request.
                if (next) {
                    page++;
                    getList(false);
                }else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        // Initial load, with isRefresh true so the list is cleared before it is filled.
        getList(true);
    }

    String parentId;
    String title;
    /**
     * Products shown in the grid; replaced on refresh and appended to on load-more.
     */
    List<Product> list = new ArrayList<>();
    /**
     * Replaced wholesale by getGroupList's response, then handed to the drop-down adapter.
     */
    List<Group> groupList = new ArrayList<>();
    /**
     * Called only from getGroupList's success callback, so if the groups fail to load the menu
     * never gets an adapter.
     */
    private void initFilterDropDownView() {
        //分组
        String[] titleList = {"综合排序", "分类", "价格"};
        // These three titles are the menu columns whose indices arrive as parentPosition in
        // onFilterDone: 0 is sort, 1 is group and 2 is price.
        dropDownMenu.setMenuAdapter(new DropMenuAdapter(this, titleList, groupList, this));
    }

    @OnClick({R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // Passes the current parentId on to the search screen.
                Intent intent = new Intent(ProductListActivity.this,SearchProductActivity.class);
                intent.putExtra("parentId", parentId);
                startActivity(intent);
                break;
        }
    }

    /**
     * sort, min and max persist across pages and refreshes until another filter choice changes
     * them. getList leaves out any of them that is empty or 0.
     */
    String sort;
    double min = 0;
    double max = 0;
    /**
     * 1-based page number sent with each product request.
     */
    int page = 1;
    @Override
    public void onFilterDone(int parentPosition, int position, String positionTitle) {
        // Closes the menu before acting on the choice.
        dropDownMenu.close();

        Log.i("filter", "onFilterDone: " + parentPosition + "--" + position + "--" + positionTitle.toString());

        // parentPosition is the menu column and position is the row inside it.
        switch (parentPosition) {
            case 0:
                switch (position) {
                    case 0:
                        //综合排序
                        sort = "COMPOSITE";
                        break;
                    case 1:
                        //人气排序
                        sort = "POPULARITY";
                        break;
                    case 2:
                        //评价排序
                        sort = "EVALUATE";
                        break;
                }
                // A new sort restarts paging and replaces the list.
                page = 1;
                getList(true);
                break;
            case 1:
                Intent intent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
                // The product id is the text after the last underscore of the row title, so
                // "name_42" gives "42". With no underscore, lastIndexOf returns -1 and the whole
                // title is used. This branch does not reload the list.
                intent.putExtra("id", positionTitle.substring(positionTitle.lastIndexOf("_") + 1));
                startActivity(intent);
                break;
            case 2:
                //价格
                switch (position) {
                    // Each price row sets a min/max pair, and a value of 0 is dropped from the
                    // request. So row 4 (6000, 0) sends only min, and rows 0 and 1 send only their
                    // negative max.
                    case 0:
                        min = 0;
                        max = -2;
                        break;
                    case 1:
                        min = 0;
                        max = -1;
                        break;
                    case 2:
                        min = 1000;
                        max = 3000;
                        break;
                    case 3:
                        min = 3000;
                        max = 6000;
                        break;
                    case 4:
                        min = 6000;
                        max = 0;
                        break;
                }
                page = 1;
                getList(true);
                break;
        }
    }




    /**
     * Fetches one page of products for the current parentId, filters and page. It then either
     * replaces the list (isRefresh) or extends it, and closes the matching refresh or load-more
     * indicator.
     */
    private void getList(final boolean isRefresh){


        Map<String ,Object> map = new HashMap<>();
        map.put("parentId", parentId);
        // Doubles are sent as strings built by concatenation, so 1000 becomes "1000.0".
        if (min != 0) {
            map.put("min",""+min);
        }
        if (max != 0) {
            map.put("max", ""+max);
        }
        // sort stays null until a sort row is picked, so the first loads carry no sort key.
        if (!TextUtils.isEmpty(sort)) {
            map.put("sort", sort);
        }
        map.put("isWorn", "0");
        //页码
        map.put("page", page);


        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/")
                .create(MyApiService.class)
                .getProducts(RequestBodyUtil.constructParam("com.mouse.fly.goods.list",map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<ProductsResponse>>(new OnHttpCallBack<ResultResponse<ProductsResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<ProductsResponse> resultResponse) {

                        // Stored so onLoadMore can decide whether another page may be requested.
                        next = resultResponse.getData().isNext();

                        if (isRefresh) {
                            list.clear();
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishRefreshing();
                        } else {
                            // Load-more appends the new page after the existing items.
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishLoadmore();
                        }


                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // A failed refresh leaves the old list on screen, since it is only cleared
                        // on success.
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

    /**
     * Loads the groups for parentId. Only on success does it store them and build the drop-down
     * menu; otherwise it shows the error message.
     */
    private void getGroupList(){

        Map<String ,Object> map = new HashMap<>();
        map.put("parentId", parentId);

        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/")
                .create(MyApiService.class)
                .getGroups(RequestBodyUtil.constructParam("com.mouse.fly.goods.group.list",map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<List<Group>>>(new OnHttpCallBack<ResultResponse<List<Group>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<Group>> resultResponse) {

                        groupList = resultResponse.getData();

                        initFilterDropDownView();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));


    }

    /**
     * Whether the server reported another page after the last one loaded; false until the first
     * response.
     */
    boolean next = false;
}
