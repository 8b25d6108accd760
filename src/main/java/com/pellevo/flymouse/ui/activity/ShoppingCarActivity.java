/*
 * Shows the cart in a list and lets the user tick items, change quantities, and then either send
 * the ticked items to checkout or delete them. getData loads the cart into the shared list field.
 * That list backs the adapter and is the one source read by check-all, the price total, and the
 * checkout and delete selections. A single toggle switches between buy mode and edit mode and
 * changes the bottom button's label. The bottom-button handler reads that label to choose between
 * checkout and delete. Each change to a tick or a quantity is followed by calculatePrice, so the
 * total label stays in step.
 */
package com.pellevo.flymouse.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obdato.xwlibrary.utils.GsonUtil;
import com.obdato.xwlibrary.utils.SPUtil;
import com.obdato.xwlibrary.view.NormalDialog;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.ChildConfig;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.bean.ShopCarGood;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.util.EmptyViewUtil;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered as both item-click and child-click listener on the adapter; only child clicks on a
 * row's check icon do any work.
 */
public class ShoppingCarActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.iv_check_all)
    ImageView iv_check_all;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.ll_total_money)
    LinearLayout ll_total_money;
    @BindView(R.id.ll_check_all)
    LinearLayout ll_check_all;
    /**
     * Backing list handed to the adapter; getData clears and refills it in place, so the adapter
     * and every handler keep reading the same object.
     */
    List<ShopCarGood> list = new ArrayList<>();
    ShopCarAdapter adapter;
    /**
     * True while edit mode is on; in that mode the bottom button deletes instead of checking out,
     * and the total row is hidden.
     */
    boolean isAbleEdit = false;
    /**
     * Mirrors whether every item is ticked. checkAll, clearCheckState and onItemChildClick keep it
     * in step, and a tap on the check-all row flips it to decide which way to go.
     */
    boolean isCheckAll = false;
    /**
     * Rebuilt from the ticked items on each checkout tap and serialized for the checkout screen.
     */
    List<ShopCarGood> buyList = new ArrayList<>();
    /**
     * Rebuilt from the ticked items on each delete tap and read by deleteShopCart.
     */
    List<ShopCarGood> deleteList = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void init() {

        tvTitle.setText("购物车");
        tvRight.setText("编辑");

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShopCarAdapter(list);
        rv.setAdapter(adapter);
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(EmptyViewUtil.getEmptyView(this, R.mipmap.no_order, "暂无商品"));
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // Pull-to-refresh and load-more are both off, so the list reloads only when code calls
        // getData.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);

        getData();
    }

    /**
     * Fetches the cart with no extra parameters on a new thread and delivers the result on the
     * main thread. On success the list contents are replaced, the adapter is reset to the list and
     * the total is recomputed; tick state then comes from the newly parsed items. On failure only
     * a toast is shown.
     */
    private void getData() {
        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                .getShopCarGoods(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.cart", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<List<ShopCarGood>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<ShopCarGood>> resultResponse) {
                        list.clear();
                        list.addAll(resultResponse.getData());
                        adapter.setNewData(list);
                        refreshLayout.finishRefreshing();
                        calculatePrice();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Single click handler for the back arrow, the edit toggle, the check-all row and the bottom
     * button.
     */
    @OnClick({R.id.iv_back, R.id.tv_right, R.id.ll_check_all, R.id.tv_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Clears every tick before switching modes, so a selection made in buy mode never
                // carries into a delete, and the reverse.
                clearCheckState();
                isAbleEdit = !isAbleEdit;
                tvRight.setText(isAbleEdit ? "完成" : "编辑");
                tvBuy.setText(isAbleEdit ? "删除" : "去结算");
                // The total row is hidden in edit mode; calculatePrice still runs below and, after
                // the clear, shows zero.
                ll_total_money.setVisibility(isAbleEdit ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
                calculatePrice();
                break;
            case R.id.ll_check_all:
                // Flips first and then applies. For example, with two of three items ticked the
                // flag is false, so a tap makes it true and ticks all three.
                isCheckAll = !isCheckAll;
                if (isCheckAll) {
                    checkAll();
                } else {
                    clearCheckState();
                }
                calculatePrice();
                break;
            case R.id.tv_buy:
                // The label set by the edit toggle decides the action: the buy-mode label leads to
                // checkout, and any other label leads to delete.
                if (tvBuy.getText().toString().equals("去结算")) {
                    buyList.clear();
                    for (ShopCarGood shopCarGood : list) {
                        if (shopCarGood.isChecked()) {
                            buyList.add(shopCarGood);
                        }
                    }
                    // Nothing ticked stops here with a toast, and the checkout screen is not
                    // opened.
                    if (buyList.size() == 0) {
                        ToastUtil.show("请选择你需要结算的商品");
                        return;
                    }
                    Intent intent = new Intent(this, PayProductActivityOfShopCar.class);
                    // The chosen items go to the checkout screen as JSON in shared preferences
                    // under shopCarList, written before launch. onResume and a successful result
                    // both remove that key again.
                    SPUtil.put(this, "shopCarList", GsonUtil.ObjectToJson(buyList));
                    // Request code 1000 is the one onActivityResult matches to reload the cart.
                    startActivityForResult(intent, 1000);
                } else {
                    deleteList.clear();
                    for (ShopCarGood shopCarGood : list) {
                        if (shopCarGood.isChecked()) {
                            deleteList.add(shopCarGood);
                        }
                    }
                    if (deleteList.size() == 0) {
                        ToastUtil.show("请选择你需要删除的商品");
                        return;
                    }
                    // deleteShopCart sends the entries collected into deleteList just above.
                    deleteShopCart();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the cart only when the checkout screen returns RESULT_OK for request 1000; any other
     * result is ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    SPUtil.remove(this, "shopCarList");
                    getData();
                    break;
            }
        }
    }

    /**
     * Runs each time the screen comes to the front. It drops any leftover checkout hand-off,
     * resets the check-all flag and icon, and fetches the cart again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SPUtil.remove(this, "shopCarList");
        isCheckAll = false;
        iv_check_all.setImageResource(R.mipmap.product_unchecked);
        getData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Only the check icon is registered as a child click in convert. A tap toggles that item,
     * redraws only its row, then rechecks whether all items are ticked to set the check-all icon
     * and flag.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_check:  //勾选
                list.get(position).setChecked(!list.get(position).isChecked());
                adapter.notifyItemChanged(position);
                iv_check_all.setImageResource(isChooseAll() ? R.mipmap.product_checked : R.mipmap.product_unchecked);
                isCheckAll = isChooseAll();
                calculatePrice();
                break;
            default:
                break;
        }
    }

    /**
     * Ticks every item, sets the flag and redraws the rows and icon; the caller recomputes the
     * total afterwards.
     */
    private void checkAll() {
        for (ShopCarGood shopCarGood : list) {
            shopCarGood.setChecked(true);
        }
        isCheckAll = true;
        adapter.notifyDataSetChanged();
        iv_check_all.setImageResource(R.mipmap.product_checked);
    }

    /**
     * Returns false at the first unticked item, so an empty list counts as all ticked.
     */
    private boolean isChooseAll() {
        for (ShopCarGood shopCarGood : list) {
            if (!shopCarGood.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unticks every item, clears the flag and resets the icon. Used by the edit toggle and when
     * check-all is turned off.
     */
    private void clearCheckState() {
        for (ShopCarGood shopCarGood : list) {
            shopCarGood.setChecked(false);
        }
        isCheckAll = false;
        adapter.notifyDataSetChanged();
        iv_check_all.setImageResource(R.mipmap.product_unchecked);
    }

    /**
     * Sums price times quantity over ticked items only. For example, ticked items at 12.5 × 2 and
     * 3.0 × 1 give 28.0, which is then formatted with the application's shared number format after
     * a currency sign.
     */
    private void calculatePrice() {
        double totalPrice = 0;
        for (ShopCarGood shopCarGood : list) {
            if (shopCarGood.isChecked()) {
                totalPrice += shopCarGood.getGoodsDetail().getPrice() * shopCarGood.getNum();
            }
        }
        tvTotalMoney.setText("¥" + MyApplication.getInstance().getDf().format(totalPrice));
    }

    /**
     * Inner class, so its quantity buttons can write to the activity's list, open the delete
     * dialog and recompute the total.
     */
    public class ShopCarAdapter extends BaseQuickAdapter<ShopCarGood, BaseViewHolder> {

        public ShopCarAdapter(@Nullable List<ShopCarGood> data) {
            super(R.layout.item_shop_car, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShopCarGood item) {
            ImageView ivCheck = helper.getView(R.id.iv_check);
            // The tick icon is redrawn from the item's flag on each bind, which is why every tick
            // change notifies the adapter.
            ivCheck.setImageResource(item.isChecked() ? R.mipmap.product_checked : R.mipmap.product_unchecked);
            ImageView ivReduce = helper.getView(R.id.iv_reduce);
            ImageView ivAdd = helper.getView(R.id.iv_add);
            TextView tvCount = helper.getView(R.id.tv_count);

            ImageView iv = helper.getView(R.id.iv);
            // Loads only the first image, and only when the image list is not empty.
            if (item.getGoods().getImgs().size() > 0) {
                Glide.with(mActivity).load(ImageUrlUtil.getImgUrl(item.getGoods().getImgs().get(0))).into(iv);
            }
            helper.setText(R.id.tv_name, item.getGoods().getTitle());
            helper.setText(R.id.tv_brand, "品牌：" + item.getGoods().getSortTitle());
            String strInfo = "";
            // Adds each config title followed by one space; for example, titles A and B give "A B
            // ".
            for (ChildConfig childConfig : item.getGoodsDetail().getConfig()) {
                strInfo += childConfig.getTitle() + " ";
            }
            helper.setText(R.id.tv_specification, "规格：" + strInfo);
            helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(item.getGoodsDetail().getPrice()));
            tvCount.setText(item.getNum() + "");

            // Reads the count from the row's text rather than from the item. At 1 it does not go
            // lower; it asks whether to delete the entry, and the count written back stays 1.
            // Above 1 it decrements, for example 3 becomes 2.
            ivReduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.valueOf(tvCount.getText().toString());
                    if (count == 1) {
                        showDeleteDialog(item);
                    } else {
                        count--;
                        tvCount.setText("" + count);
                    }
                    // Stores the count on the item at the row's current layout position, so
                    // calculatePrice sees the new quantity; only the local item changes here.
                    list.get(helper.getLayoutPosition()).setNum(count);
                    calculatePrice();
                }
            });

            // Increments with no upper bound, for example 2 becomes 3, and stores the count on the
            // item the same way the reduce button does.
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.valueOf(tvCount.getText().toString());
                    count++;
                    tvCount.setText("" + count);
                    list.get(helper.getLayoutPosition()).setNum(count);
                    calculatePrice();
                }
            });

            // Routes taps on the check icon to the activity's onItemChildClick with the row's
            // position.
            helper.addOnClickListener(R.id.iv_check);
        }
    }

    /**
     * Asks the user to confirm removing one entry, naming it by title. Confirm sends a delete for
     * its id and then dismisses; cancel only dismisses.
     */
    private void showDeleteDialog(ShopCarGood shopCarGood) {
        NormalDialog.Builder builder = new NormalDialog.Builder(this);
        builder.setMessage("确定删除" + shopCarGood.getGoods().getTitle() + "吗？")
                .setSUREBtn(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOneShopCart(shopCarGood.getId());
                        dialog.dismiss();
                    }
                }).setCHACELBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .create().show();
    }

    /**
     * Sends one delete for every entry in deleteList. The ids go as a JSON array of id maps in the
     * data part; for example, two entries give [{"id":a},{"id":b}]. The cart-delete path and the
     * current user's token are sent as text parts.
     */
    private void deleteShopCart() {
        List<Map<String, Object>> idList = new ArrayList<>();
        for (ShopCarGood shopCarGood : deleteList) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", shopCarGood.getId());
            idList.add(map);
        }
        Map<String, RequestBody> mapRequestBody = new HashMap<>();
        mapRequestBody.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.goods.cart.delete"));
        mapRequestBody.put("data", RequestBodyUtil.creatJsonRequestBody(idList));
        mapRequestBody.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                .deleteShopCart(mapRequestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        // After a successful delete it fetches again and clicks the edit toggle
                        // from code. Since deletes happen only in edit mode, that clears the ticks
                        // and returns to buy mode.
                        getData();
                        tvRight.performClick();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Same request as deleteShopCart but for a single id. On success it only fetches again and
     * leaves the current mode as it is.
     */
    private void deleteOneShopCart(String id) {
        List<Map<String, Object>> idList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        idList.add(map);
        Map<String, RequestBody> mapRequestBody = new HashMap<>();
        mapRequestBody.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.goods.cart.delete"));
        mapRequestBody.put("data", RequestBodyUtil.creatJsonRequestBody(idList));
        mapRequestBody.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                .deleteShopCart(mapRequestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        getData();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }
}
