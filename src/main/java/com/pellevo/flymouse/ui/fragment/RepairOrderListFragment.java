/*
 * Shows a paged list of repair orders filtered by the "status" fragment argument, and lets the
 * user act on each order from its row. initView wires the RecyclerView and pull-to-refresh, then
 * loads page 1. getRepairOrderList posts the page request and either replaces or appends to the
 * shared list, steered by the page counter and by the isCanLoadMore flag taken from the previous
 * response. Row buttons open the payment or comment screen, or confirm a cancel or delete through
 * showDialog. A successful cancel or delete, any returned activity result, or a received BaseResp
 * event resets page to 1 and reloads; every load reads the "status" argument, so it must be set
 * through getInstance.
 */
package com.pellevo.flymouse.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.obdato.xwlibrary.view.NormalDialog;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppFragment;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.HotRepairResponse;
import com.pellevo.flymouse.bean.RepairOrder;
import com.pellevo.flymouse.bean.RepairOrderResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.activity.ProductCommentActivity;
import com.pellevo.flymouse.ui.activity.RepairOrderDetailActivity;
import com.pellevo.flymouse.ui.activity.RepairOrderPayActivity;
import com.pellevo.flymouse.util.EmptyViewUtil;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RepairOrderListFragment extends AppFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * Backing data for the adapter: a refresh clears and refills it, load-more appends to it, and
     * onItemClick and the row buttons index into it by position.
     */
    List<RepairOrder> list = new ArrayList<>();
    MyAdapter adapter;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    /**
     * Set from isNext() of the last successful response; while false, a pull-up closes the footer
     * without sending a request. It starts false, so load-more does nothing until the first page
     * has arrived.
     */
    boolean isCanLoadMore = false;
    /**
     * One-based page number sent with each request; refresh paths reset it to 1 before loading,
     * and load-more increments it before requesting.
     */
    int page = 1;

    /**
     * "ALL" sends no status filter, and any other value is sent as is; the same value also picks
     * how convert renders each row.
     */
    public static RepairOrderListFragment getInstance(String status) {
        RepairOrderListFragment sf = new RepairOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter wraps this same list instance, which is why the load callbacks edit list
        // directly before calling setNewData.
        adapter = new MyAdapter(list);
        adapter.bindToRecyclerView(rv);
        // Shown while list is empty, including before the first page arrives.
        adapter.setEmptyView(EmptyViewUtil.getEmptyView(mActivity, R.mipmap.no_order, "暂无订单"));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Page 1 with isRefresh true makes the success callback replace the list instead
                // of appending to it.
                page = 1;
                getRepairOrderList(getArguments().getString("status"), true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Example: page 1 came back with isNext true, so a pull-up sets page to 2 and
                // appends the result; if that request fails, onFailed steps page back to 1.
                if (isCanLoadMore) {
                    page++;
                    getRepairOrderList(getArguments().getString("status"), false);
                } else {
                    // Ends the load-more state even though no request is made.
                    refreshLayout.finishLoadmore();
                }

            }
        });
        page = 1;
        // Initial load, run once the views and listeners are in place.
        getRepairOrderList(getArguments().getString("status"), true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen receives the order id as an extra and the order's mobile model as a
        // Serializable in a bundle.
        Intent intent = new Intent(getActivity(), RepairOrderDetailActivity.class);
        intent.putExtra("id", list.get(position).getId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("mobileModel",list.get(position).getMobileModel());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Binds each RepairOrder to item_repair_order; the text given to the right-hand button is also
     * the key its click listener switches on.
     */
    private class MyAdapter extends BaseQuickAdapter<RepairOrder, BaseViewHolder> {
        public MyAdapter(@Nullable List<RepairOrder> data) {
            super(R.layout.item_repair_order, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RepairOrder item) {
            helper.setText(R.id.tv_number, "订单编号：" + item.getOrderNum());

            ImageView iv = helper.getView(R.id.iv);
            // convert reads getMobileModel() without a null check, both here and for the product
            // name, so every order needs a model.
            Glide.with(mContext).load(ImageUrlUtil.getImgUrl(item.getMobileModel().getIconImg())).into(iv);

            helper.setText(R.id.tv_product_name, item.getMobileModel().getName());

            // Scheme names are joined with '|': schemes "A" and "B" build "A|B|", and the
            // substring drops the trailing bar to show "A|B". A null or empty scheme list shows
            // "暂无" instead.
            String scheme = "";
            if (item.getRepairHasSchemes() == null || item.getRepairHasSchemes().size() == 0) {
                scheme = "暂无";
                helper.setText(R.id.tv_base_info, "维修方案：" + scheme);
            } else {
                for (HotRepairResponse.RepairHasScheme repairHasScheme : item.getRepairHasSchemes()) {
                    scheme += repairHasScheme.getScheme().getName() + "|";
                }
                helper.setText(R.id.tv_base_info, "维修方案：" + scheme.substring(0, scheme.length() - 1));
            }

            TextView tv_rigth = helper.getView(R.id.tv_right);
            TextView tv_state = helper.getView(R.id.tv_state);
            TextView tv_price_type = helper.getView(R.id.tv_price_type);
            TextView tv_price = helper.getView(R.id.tv_price);

            // Rendering depends first on this fragment's tab and, for the "ALL" and "COMPLETE"
            // tabs, on the order's own status. Prices get a ¥ prefix and go through the
            // application's shared formatter.
            switch (getArguments().getString("status")) {
                case "ALL":
                    switch (item.getStatus()) {
                        case "WAIT_SEND":
                            tv_price_type.setText("预估价：");
                            // Only an order waiting to be dispatched shows the estimate price;
                            // every other case shows getPrice().
                            tv_price.setText("¥" + MyApplication.getInstance().getDf().format(item.getEstimatePrice()));
                            tv_state.setText("");
                            tv_rigth.setVisibility(View.VISIBLE);
                            tv_rigth.setText("取消订单");
                            break;
                        case "SEND":
                            tv_price.setText("¥" + MyApplication.getInstance().getDf().format(item.getPrice()));
                            tv_price_type.setText("实际价：");
                            tv_state.setText("已派单");
                            // INVISIBLE hides the button but keeps its layout space.
                            tv_rigth.setVisibility(View.INVISIBLE);
                            break;
                        case "WAIT_PAY":
                            tv_price.setText("¥" + MyApplication.getInstance().getDf().format(item.getPrice()));
                            tv_price_type.setText("实际价：");
                            tv_state.setText("待支付");
                            tv_rigth.setVisibility(View.VISIBLE);
                            tv_rigth.setText("立即支付");
                            break;
                        case "WAIT_COMMENT":
                            tv_price.setText("¥" + MyApplication.getInstance().getDf().format(item.getPrice()));
                            tv_price_type.setText("实际价：");
                            tv_state.setText("待评价");
                            tv_rigth.setVisibility(View.VISIBLE);
                            tv_rigth.setText("立即评价");
                            break;
                        case "COMPLETE":
                            tv_price.setText("¥" + MyApplication.getInstance().getDf().format(item.getPrice()));
                            tv_price_type.setText("实际价：");
                            tv_state.setText("完成");
                            tv_rigth.setVisibility(View.VISIBLE);
                            tv_rigth.setText("删除订单");
                            break;
                    }
                    break;
                case "WAIT_SEND":
                    tv_price.setText("¥" + MyApplication.getInstance().getDf().format(item.getEstimatePrice()));
                    tv_price_type.setText("预估价：");
                    break;
                case "SEND":
                    tv_price.setText("¥" + MyApplication.getInstance().getDf().format(item.getPrice()));
                    tv_price_type.setText("实际价：");
                    tv_state.setText("已派单");
                    tv_rigth.setVisibility(View.INVISIBLE);
                    break;
                case "WAIT_PAY":
                    tv_price.setText("¥" + MyApplication.getInstance().getDf().format(item.getPrice()));
                    tv_price_type.setText("实际价：");
                    tv_state.setText("待支付");
                    tv_rigth.setVisibility(View.VISIBLE);
                    tv_rigth.setText("立即支付");
                    break;
                // On this tab the price is always the actual price; the label, state and button
                // then depend on whether the order itself is WAIT_COMMENT (comment) or COMPLETE
                // (delete).
                case "COMPLETE":
                    tv_price.setText("¥" + MyApplication.getInstance().getDf().format(item.getPrice()));
                    switch (item.getStatus()) {
                        case "WAIT_COMMENT":
                            tv_price_type.setText("实际价：");
                            tv_state.setText("待评价");
                            tv_rigth.setVisibility(View.VISIBLE);
                            tv_rigth.setText("立即评价");
                            break;
                        case "COMPLETE":
                            tv_price_type.setText("实际价：");
                            tv_state.setText("完成");
                            tv_rigth.setVisibility(View.VISIBLE);
                            tv_rigth.setText("删除订单");
                            break;
                    }
                    break;
            }

            // The action is chosen from the button's current text, so these case strings must
            // match the labels set above exactly; text with no matching case does nothing. Pay and
            // comment start activities with request code 1000, and their return reloads the list
            // through onActivityResult.
            tv_rigth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (tv_rigth.getText().toString()) {
                        case "立即支付":
                            Intent intent1 = new Intent(mActivity, RepairOrderPayActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole RepairOrder goes to the pay screen as a Serializable.
                            bundle.putSerializable("repairOrder", item);
                            intent1.putExtras(bundle);
                            startActivityForResult(intent1, 1000);
                            break;
                        case "立即评价":
                            Intent intent = new Intent(mActivity, ProductCommentActivity.class);
                            intent.putExtra("type", "repair");
                            intent.putExtra("id", item.getId());
                            startActivityForResult(intent, 1000);
                            break;
                        case "取消订单":
                            // true routes the confirmation to cancelOrder, false to deleteOrder.
                            showDialog("确定取消该订单？", item.getId(), true);
                            break;
                        case "删除订单":
                            showDialog("确定删除该订单？", item.getId(), false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Only the confirm button sends a request; both buttons dismiss the dialog.
     */
    private void showDialog(String msg, String orderId, boolean isCancel) {
        NormalDialog.Builder builder = new NormalDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setSUREBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isCancel) {
                    cancelOrder(orderId);
                } else {
                    deleteOrder(orderId);
                }
                dialog.dismiss();
            }
        }).setCHACELBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Builds three request bodies: "path" names the server route, "data" holds the JSON of the
     * map, and "token" holds the current user's token. Page and page size (10) are sent as
     * strings.
     */
    private void getRepairOrderList(String status, boolean isRefresh) {
        Map<String, Object> map = new HashMap<>();
        // status must be non-null here; "ALL" leaves the status key out of the request.
        if (!status.equals("ALL")) {
            map.put("status", status);
        }
        map.put("page", "" + page);
        map.put("num", "10");
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.repair.order.list"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        param.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        // The request runs on a new thread, and results are observed on the main thread so the
        // callbacks can touch views and the list.
        RetrofitUtils
                .newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .getRepairOrders(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RepairOrderResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrderResponse> resultResponse) {
                        // Updated after refreshes and load-mores alike, so the next pull-up
                        // decides from the latest page.
                        isCanLoadMore=resultResponse.getData().isNext();
                        if (isRefresh) {
                            list.clear();
                            list.addAll(resultResponse.getData().getResult());
                            refreshLayout.finishRefreshing();
                        } else {
                            list.addAll(resultResponse.getData().getResult());
                            refreshLayout.finishLoadmore();
                        }
                        // Passing the same list instance back makes the adapter redraw with its
                        // edited contents.
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // A failure leaves the list as it was and only ends the refresh or
                        // load-more state before showing the message.
                        if (isRefresh) {
                            refreshLayout.finishRefreshing();
                        } else {
                            // 这一页没取到, 下次上拉重取这一页
                            page--;
                            refreshLayout.finishLoadmore();
                        }
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * On success, reloads page 1 of the current tab so the row shows the order's new state.
     */
    private void cancelOrder(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", orderId);
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.repair.order.cancel"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        param.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        RetrofitUtils
                .newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .cancelOrder(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<RepairOrderResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RepairOrderResponse> resultResponse) {
                        page = 1;
                        getRepairOrderList(getArguments().getString("status"), true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // On failure nothing reloads; the list stays as shown.
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Unlike cancelOrder, hands the route and map to RequestBodyUtil.constructParam rather than
     * building the request bodies here; success likewise reloads page 1.
     */
    private void deleteOrder(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils
                .newInstence(HttpConstracts.BASE_ADDRESS)
                .create(MyApiService.class)
                .deleteOrder(RequestBodyUtil.constructParam("com.mouse.fly.auth.repair.order.delete",map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        page = 1;
                        getRepairOrderList(getArguments().getString("status"), true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Reloads page 1 for any request or result code, which covers returning from both the pay and
     * the comment screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page = 1;
        getRepairOrderList(getArguments().getString("status"), true);
    }

    /**
     * Received because useEventBus returns true; any BaseResp posted on the bus is handled on the
     * main thread and reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(BaseResp event) {
        page = 1;
        getRepairOrderList(getArguments().getString("status"), true);
    }
}
