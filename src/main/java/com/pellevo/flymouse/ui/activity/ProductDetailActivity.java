/*
 * Shows one product's page as a RecyclerView built from six fixed placeholder rows, and handles
 * the bottom bar actions: favourite, add to cart, buy and open the cart. On start it sends the
 * detail request and the comment request. Their results replace rows 0 and 1, and row 4, in place.
 * The spec-picker and payment screens are started with request codes 1000, 1001 and 1002.
 * onActivityResult writes the returned spec choice back into the static productDetailResponse and
 * the rows. The cart badge is refreshed on every resume and after each successful add to cart.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.pellevo.flymouse.bean.ChildConfig;
import com.pellevo.flymouse.bean.DetailConfig;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.ProductCommentResponse;
import com.pellevo.flymouse.bean.ProductDetail;
import com.pellevo.flymouse.bean.ProductDetailResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.ShopCarGood;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.ProductDetailAdapter;
import com.pellevo.flymouse.util.LoginUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商品详情页
 */
public class ProductDetailActivity extends AppActivity implements BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_msg_count)
    TextView tvMsgCount;
    @BindView(R.id.rl_msg)
    RelativeLayout rlMsg;
    @BindView(R.id.iv_system_msg)
    ImageView ivSystemMsg;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.tv_add_to_shop_car)
    TextView tvAddToShopCar;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.iv_star)
    ImageView ivStar;

    /**
     * Backing list handed to the adapter. Its six slots are always replaced in place, never
     * removed, so the size stays six and each position keeps its role.
     */
    List<MainBaseBean> list = new ArrayList<>();
    ProductDetailAdapter adapter;

    /**
     * Static, so every instance of this activity sees the same value. It stays null until
     * getDetail succeeds, which is why the tap handlers check it before starting the picker or
     * payment screens.
     */
    public static ProductDetailResponse productDetailResponse;
    /**
     * Product id from the "id" extra. It is used in the detail, comment and favourite requests and
     * is also passed to the adapter and AllCommentActivity.
     */
    String id;

    /**
     * Mirrors the server's favourite state. It is set from the detail response and changed only
     * when a favourite request succeeds, so a failed request leaves both this flag and the star
     * icon as they were.
     */
    boolean isCollected = false;


    @Override
    protected int initLayout() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void init() {
        id = getIntent().getStringExtra("id");

        // Placeholder view types 0 to 5 make every position exist before any data arrives. Later
        // code swaps slots by index (0, 1 and 4), so removing any placeholder here would shift
        // those indexes.
        list.add(new MainBaseBean(0));
        list.add(new MainBaseBean(1));
        list.add(new MainBaseBean(2));
        list.add(new MainBaseBean(3));
        list.add(new MainBaseBean(4));
        list.add(new MainBaseBean(5));

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductDetailAdapter(this, list, id);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        // Neither pull-down nor load-more reloads anything; each only closes the indicator after
        // 2000 ms.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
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
        // Both requests run at once and may finish in either order. This is harmless because they
        // write different slots: 0 and 1 for the detail, 4 for the comment.
        getDetail();
        getComments();
    }

    @OnClick({R.id.iv_back, R.id.ll_collect, R.id.tv_add_to_shop_car, R.id.tv_buy, R.id.rl_msg})
    public void onViewClicked(View view) {
        // Every action except back runs only when LoginUtil.checkLoginStatusAnd2Login returns
        // true. The cart and buy actions also wait until the detail has loaded.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_collect:
                if (LoginUtil.checkLoginStatusAnd2Login(this)) {
                    // Sends the opposite of the current state: with isCollected false an add
                    // request goes out, and with true a delete request.
                    addAndReduceCollect(!isCollected);
                }
                break;
            case R.id.tv_add_to_shop_car:
                if (LoginUtil.checkLoginStatusAnd2Login(this) && productDetailResponse != null) {
                    Intent intent = new Intent(this, ChooseProductTypeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productDetailResponse", productDetailResponse);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1002);
                }
                break;
            case R.id.tv_buy:
                if (LoginUtil.checkLoginStatusAnd2Login(this) && productDetailResponse != null) {
                    // getDetail marks the first spec as checked, so once the detail is loaded this
                    // normally goes straight to payment with the goods. Only when no spec is
                    // checked does it open the picker with code 1000; that result just updates the
                    // rows and does not continue to payment.
                    if (isCheckType()) {
                        Intent intent = new Intent(this, PayProductActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("productDetail", productDetailResponse.getGoods());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1001);
                    } else {
                        Intent intent = new Intent(this, ChooseProductTypeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("productDetailResponse", productDetailResponse);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1000);
                    }
                }
                break;
            case R.id.rl_msg:
                if (LoginUtil.checkLoginStatusAnd2Login(this)) {
                    Intent intent = new Intent(this, ShoppingCarActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否已经选择了商品类型
     */
    private boolean isCheckType() {
        for (DetailConfig detailConfig : productDetailResponse.getGoods().getDetail()) {
            if (detailConfig.isChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // These clicks come from views inside adapter rows. Unlike the bottom bar, neither case
        // checks login.
        switch (view.getId()) {
            case R.id.rl_choose_product_type:
                if (productDetailResponse != null) {
                    Intent intent = new Intent(this, ChooseProductTypeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productDetailResponse", productDetailResponse);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1000);
                }
                break;
            case R.id.tv_look_all:
                Intent intent = new Intent(this, AllCommentActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker or payment leaves the stored response and
        // the rows unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000: //选择商品类型成功
                    productDetailResponse = (ProductDetailResponse) data.getSerializableExtra("productDetailResponse");

                    // The returned objects must get their view types again: 1 for the response and
                    // 0 for the goods, matching the placeholders they replace.
                    productDetailResponse.setViewType(1);

                    ProductDetail productDetail = productDetailResponse.getGoods();
                    productDetail.setViewType(0);

                    // Each remove/add pair at the same index works as a replace. After the first
                    // pair the list is back to six items, so index 1 still points at the second
                    // slot.
                    list.remove(0);
                    list.add(0, productDetail);
                    list.remove(1);
                    list.add(1, productDetailResponse);
                    adapter.setNewData(list);
                    break;
                case 1001://付款成功
                    // A successful payment passes RESULT_OK on to whoever opened this page and
                    // then closes it.
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 1002://选择商品类型后加入购物车
                    productDetailResponse = (ProductDetailResponse) data.getSerializableExtra("productDetailResponse");

                    productDetailResponse.setViewType(1);
                    productDetail = productDetailResponse.getGoods();
                    productDetail.setViewType(0);

                    list.remove(0);
                    list.add(0, productDetail);
                    list.remove(1);
                    list.add(1, productDetailResponse);
                    adapter.setNewData(list);
                    // The rows are updated as in case 1000 first, so add2ShopCar reads the spec
                    // and count the user has just chosen.
                    add2ShopCar();
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * 根据id获取商品详情
     */
    private void getDetail() {
        // The body is built by RequestBodyUtil.constructParam from a method path and this map. The
        // id is sent even when it is null, unlike in getComments.
        Map<String, Object> keymap = new HashMap<>();
        keymap.put("id", id);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getProductDetail(RequestBodyUtil.constructParam("com.mouse.fly.goods.detail", keymap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<ProductDetailResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<ProductDetailResponse> resultResponse) {
                        // The first spec is made the default. This assumes the goods' detail list
                        // is non-empty, since get(0) is called on it.
                        productDetailResponse = resultResponse.getData();


                        //设置第一个商品属性为默认属性
                        productDetailResponse.getGoods().getDetail().get(0).setChecked(true);
                        //默认选中第一个尺寸（规格）的所有详细属性
                        for (ChildConfig childConfig : productDetailResponse.getGoods().getDetail().get(0).getConfig()) {
                            childConfig.setChecked(true);
                            // For each child of the default spec, this finds the response config
                            // group whose id equals the child's parentGroup, then marks the
                            // group's child with the same id. For example, a child with
                            // parentGroup "g1" and id "c3" checks child "c3" under group "g1". The
                            // groups then show the default spec as selected.
                            for (int j = 0; j < productDetailResponse.getConfig().size(); j++) {
                                if (childConfig.getParentGroup().equals(productDetailResponse.getConfig().get(j).getId())) {
                                    for (int k = 0; k < productDetailResponse.getConfig().get(j).getChild().size(); k++) {
                                        if (childConfig.getId().equals(productDetailResponse.getConfig().get(j).getChild().get(k).getId())) {
                                            productDetailResponse.getConfig().get(j).getChild().get(k).setChecked(true);
                                        }
                                    }
                                }
                            }

                        }

                        // The goods object fills row 0 with view type 0, and the whole response
                        // fills row 1 with view type 1.
                        ProductDetail productDetail = productDetailResponse.getGoods();
                        productDetail.setViewType(0);
                        list.remove(0);
                        list.add(0, productDetail);

                        list.remove(1);

                        productDetailResponse.setViewType(1);
                        list.add(1, productDetailResponse);
                        adapter.setNewData(list);
                        refreshLayout.finishRefreshing();

                        // The star icon is taken from the server's isCollect flag only after the
                        // rows have been rebuilt.
                        isCollected = productDetailResponse.isCollect();
                        ivStar.setImageResource(isCollected ? R.mipmap.big_star_collected : R.mipmap.big_star_uncollect);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // On failure the rows keep their placeholders and the favourite state
                        // stays false.
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * 商品收藏
     *
     * @param isAdd true加，false减
     */
    private void addAndReduceCollect(boolean isAdd) {
        // The add path sends the payload {"goodsId": id} as a single JSON object, while the delete
        // path wraps the same map in a one-item JSON array.
        Map<String, Object> keymap = new HashMap<>();
        keymap.put("goodsId", id);
        Map<String, RequestBody> requestBodyHashMap = new HashMap<>();
        requestBodyHashMap.put("path", RequestBodyUtil.creatTextRequestBody(isAdd ? "com.mouse.fly.auth.user.collect.add" : "com.mouse.fly.auth.user.collect.delete"));
        if (isAdd) {
            requestBodyHashMap.put("data", RequestBodyUtil.creatJsonRequestBody(keymap));
        } else {
            List<Map<String, Object>> mapList = new ArrayList<>();
            mapList.add(keymap);
            requestBodyHashMap.put("data", RequestBodyUtil.creatJsonRequestBody(mapList));
        }
        // This needs a logged-in user. The only caller runs it after the login check in
        // onViewClicked.
        requestBodyHashMap.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .collectGoods(requestBodyHashMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {

                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        // isAdd is the captured argument rather than the field. The flag and icon
                        // therefore match the request that was actually sent, even if another tap
                        // changed state in the meantime.
                        if (isAdd) {
                            isCollected = true;
                            ToastUtil.show("收藏成功");
                            ivStar.setImageResource(R.mipmap.big_star_collected);
                        } else {
                            isCollected = false;
                            ToastUtil.show("成功取消收藏");
                            ivStar.setImageResource(R.mipmap.big_star_uncollect);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * 添加商品到购物车
     */
    private void add2ShopCar() {
        // The local id hides the product id field. It ends up holding the id of the last checked
        // DetailConfig, because the loop does not break, and stays an empty string when none is
        // checked.
        Map<String, Object> keymap = new HashMap<>();
        String id = "";
        for (DetailConfig detailConfig : productDetailResponse.getGoods().getDetail()) {
            if (detailConfig.isChecked()) {
                id = detailConfig.getId();
            }
        }
        keymap.put("goodsDetailId", id);
        // Quantity comes from the goods' buy count, which the spec picker's returned response
        // carries.
        keymap.put("num", productDetailResponse.getGoods().getBuyCount());
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .add2ShopCar(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.cart.add", keymap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {


                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        ToastUtil.show("加入购物车成功");
                        // Re-queries the cart so the badge shows the new item count.
                        getShopCarCount();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * 获取评论
     */
    private void getComments() {
        // Skipped when the id is null or empty. Page 1 with num 1 asks for a single comment, used
        // as the preview in row 4.
        if (!TextUtils.isEmpty(id)) {
            Map<String, Object> keymap = new HashMap<>();
            keymap.put("goodsId", id);
            keymap.put("page", "1");
            keymap.put("num", "1");
            RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                    .create(MyApiService.class)
                    .getProductComments(RequestBodyUtil.constructParam("com.mouse.fly.goods.order.comment.query", keymap))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<ProductCommentResponse>>() {
                        @Override
                        public void onSuccessed(ResultResponse<ProductCommentResponse> resultResponse) {
                            ProductCommentResponse commentResponse = resultResponse.getData();
                            // View type 4 matches the placeholder at index 4 that this comment
                            // replaces.
                            commentResponse.setViewType(4);
                            list.remove(4);
                            list.add(4, commentResponse);
                            adapter.setNewData(list);
                            refreshLayout.finishRefreshing();
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            // The refresh indicator is closed on both success and failure.
                            refreshLayout.finishRefreshing();
                            ToastUtil.show(errorMsg);
                        }
                    }));
        }
    }

    /**
     * 获取购物车数量
     */
    private void getShopCarCount() {
        // The badge shows the number of ShopCarGood entries in the list, not their summed
        // quantities. It is hidden when that count is zero or no user is logged in, and in that
        // case no request is sent.
        if (LoginUtil.checkLoginStatus()) {
            RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS)
                    .create(MyApiService.class)
                    .getShopCarGoods(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.cart", null))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<List<ShopCarGood>>>() {
                        @Override
                        public void onSuccessed(ResultResponse<List<ShopCarGood>> resultResponse) {
                            tvMsgCount.setText(resultResponse.getData().size() + "");
                            tvMsgCount.setVisibility(resultResponse.getData().size() > 0 ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }
                    }));
        } else {
            tvMsgCount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and after returning from any screen, such as the cart or a login
        // page, so the badge follows changes made elsewhere.
        getShopCarCount();
    }
}
