/*
 * Searches products under the category id passed in the "parentId" extra and shows them in a
 * two-column grid. A search starts either from the keyboard's send/done/enter action or from
 * pull-to-refresh. Both go through getList, which reads the text field, stops on empty input and
 * otherwise requests the first page of matching products. Results replace the contents of the
 * shared list that the adapter displays. Each path through getList ends the refresh animation.
 */
package com.pellevo.flymouse.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obdato.xwlibrary.utils.CommonUtils;
import com.obdato.xwlibrary.view.about_recyclerview.SpaceItemDecoration;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.Product;
import com.pellevo.flymouse.bean.ProductsResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.ProductGvAdapterOfList;
import com.pellevo.flymouse.util.EmptyViewUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchProductActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener, TextWatcher, TextView.OnEditorActionListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.et_key)
    EditText etKey;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    ProductGvAdapterOfList adapter;
    /**
     * Owned by the activity and shared with the adapter; each successful search clears and refills
     * it.
     */
    List<Product> list = new ArrayList<>();
    /**
     * Read once in init and sent with every search; it is null if the extra is absent.
     */
    String parentId;

    @Override
    protected int initLayout() {
        return R.layout.activity_search_product;
    }

    @Override
    protected void init() {
        parentId = getIntent().getStringExtra("parentId");
        // Two columns, with SpaceItemDecoration given a spacing value of 20 between items.
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.addItemDecoration(new SpaceItemDecoration(20));
        adapter = new ProductGvAdapterOfList(list);
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(EmptyViewUtil.getEmptyView(this, R.mipmap.no_address, "暂无商品"));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        etKey.addTextChangedListener(this);
        etKey.setOnEditorActionListener(this);
        // Pull-to-refresh reruns the current search rather than loading further pages.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getList();
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                // Clearing the text also hides the delete icon, through onTextChanged.
                etKey.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The delete icon is visible only while the field holds text.
        ivDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Send, Done, or a hardware Enter key-down starts the search; the event can be null for
        // IME actions, hence the null check before reading it.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
            CommonUtils.hideSoftInputFromWindow(this, etKey);
            getList();
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    private void getList() {
        String searchContent = etKey.getText().toString();
        // Empty input is rejected before any request, and the refresh is still finished so the
        // pull-to-refresh does not keep spinning.
        if (TextUtils.isEmpty(searchContent)) {
            ToastUtil.show("请输入你需要搜索的内容");
            refreshLayout.finishRefreshing();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("parentId", parentId);
        map.put("title", searchContent);
        // Only page 1 is requested, with isWorn fixed to "0", so a search shows at most the first
        // page of results.
        map.put("isWorn", "0");
        map.put("page", "1");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getProducts(RequestBodyUtil.constructParam("com.mouse.fly.goods.list", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<ResultResponse<ProductsResponse>>(new OnHttpCallBack<ResultResponse<ProductsResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<ProductsResponse> resultResponse) {
                        // Previous results are replaced, not appended, so each search shows only
                        // its own matches.
                        list.clear();
                        list.addAll(resultResponse.getData().getResult());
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
