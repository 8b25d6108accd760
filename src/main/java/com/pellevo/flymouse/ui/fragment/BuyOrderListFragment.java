/*
 * Shows a paged list of the user's purchase orders, filtered by a status string stored in the
 * fragment arguments, and lets the user act on each order. initView wires pull-to-refresh and
 * load-more to refreshData. refreshData fetches one page and either replaces or extends the shared
 * list that MyAdapter renders; page and next carry the paging state between calls. MyAdapter picks
 * each row's state text and two action buttons from the filter and the order status. The button
 * handlers go through confirmation dialogs to deleteOrder or confirmReceive, or open other screens
 * with request code 1000. A successful action, an OK result from those screens, or any BaseResp
 * event on the bus reloads the list from page 1.
 */
package com.pellevo.flymouse.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.pellevo.flymouse.bean.BuyOrder;
import com.pellevo.flymouse.bean.BuyOrderItem;
import com.pellevo.flymouse.bean.BuyOrdersResponse;
import com.pellevo.flymouse.bean.ChildConfig;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.HttpConstracts;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.activity.PayProductOrderActivity;
import com.pellevo.flymouse.ui.activity.ProductCommentActivity;
import com.pellevo.flymouse.util.EmptyViewUtil;
import com.pellevo.flymouse.util.ImageUrlUtil;
import com.pellevo.flymouse.util.ToastUtil;
import com.pellevo.flymouse.util.pay.WXPayInfo;
import com.pellevo.flymouse.util.pay.WXPayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuyOrderListFragment extends AppFragment implements BaseQuickAdapter.OnItemClickListener{

    @BindView(R.id.refreshLayout) TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rv) RecyclerView rv;
    MyAdapter adapter;
    /**
     * Backing list shared with MyAdapter. The adapter is built over this same instance, and
     * refreshData clears or appends to it in place before passing it back through setNewData, so
     * row positions always index this list.
     */
    List<BuyOrder> list = new ArrayList<>();
    String status;
    /**
     * One-based page number sent to the list endpoint. It is reset to 1 before every full reload,
     * increased before a load-more, and decreased again when a load-more fails so that the next
     * pull-up retries the same page.
     */
    int page = 1;
    /**
     * The server's flag for whether another page exists, taken from the latest successful
     * response. While it is false, load-more closes the footer without sending a request.
     */
    boolean next = false;

    /**
     * Stores the filter under the "status" argument key. Every reload and every row binding reads
     * it back from getArguments() rather than from a field.
     */
    public static BuyOrderListFragment getInstance(String status) {
        BuyOrderListFragment sf = new BuyOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status",status);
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

        adapter = new MyAdapter(list);
        adapter.bindToRecyclerView(rv);
        // Shown by the adapter whenever the list is empty, for example after a reload that returns
        // no orders for this filter.
        adapter.setEmptyView(EmptyViewUtil.getEmptyView(mActivity,R.mipmap.no_order,"暂无订单"));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                page = 1;
                refreshData(getArguments().getString("status"),true);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Only asks for the next page when the last response said one exists; otherwise
                // the load-more indicator is closed at once so it does not spin.
                if (next) {
                    page += 1;
                    refreshData(getArguments().getString("status"),false);
                }else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        // The first load happens as soon as the views are bound, without waiting for a pull
        // gesture.
        page = 1;
        refreshData(getArguments().getString("status"),true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the order screen for the tapped row with request code 1000, so that
        // onActivityResult reloads the list when that screen returns RESULT_OK.
        Intent intent = new Intent(getActivity(), PayProductOrderActivity.class);
        intent.putExtra("id",list.get(position).getId());
        startActivityForResult(intent,1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result triggers a reload. The pay screen and the comment screen are both
        // started with request code 1000, so this one case covers both.
        if (resultCode == mActivity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    //付款回调
                    //评论回调
                    page = 1;
                    refreshData(getArguments().getString("status"),true);
                    break;
            }
        }
    }

    /**
     * Requests payment parameters for an order code with payType WXPAY and hands the returned data
     * to WXPayUtil with the tag "before"; a failure only shows the server's message.
     */
    private void getPayInfo(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("payType", "WXPAY");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getWXPayInfo(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.pay", map))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<WXPayInfo>>() {
                    @Override
                    public void onSuccessed(ResultResponse<WXPayInfo> resultResponse) {
                        WXPayUtil.newInstance().pay(mActivity, resultResponse.getData(), "before");
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Fetches the page currently in page and merges it into list, so callers set page first: 1
     * with isRefresh true for a full reload, or the next page with isRefresh false for load-more.
     * Example: with two pages loaded and next true, a pull-up sets page to 3; if that request
     * fails, page returns to 2 and the next pull-up asks for 3 again.
     */
    public void refreshData(String status,boolean isRefresh) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        // The filter is left out for an empty status and for "ALL", so in those cases the request
        // carries only the page number.
        if (!TextUtils.isEmpty(status) && !status.equals("ALL")) {
            map.put("status", status);
        }
        // The request runs on a new thread and its callbacks are delivered on the main thread,
        // which lets them change the list, the adapter and the refresh layout directly.
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .getBuyOrders(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.list", map))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse<BuyOrdersResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<BuyOrdersResponse> resultResponse) {
                        // next is updated before merging, so the load-more check always reflects
                        // the page just received.
                        next = resultResponse.getData().isNext();
                        if (isRefresh) {
                            // A refresh replaces everything: rows from earlier pages are dropped,
                            // and only page 1's rows remain.
                            list.clear();
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishRefreshing();
                        } else {
                            list.addAll(resultResponse.getData().getResult());
                            adapter.setNewData(list);
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // Each branch closes the indicator that started the request; otherwise the
                        // header or footer would keep spinning.
                        if (isRefresh) {
                            refreshLayout.finishRefreshing();
                        } else {
                            //这一页没取到, 下次上拉重取这一页
                            page--;
                            refreshLayout.finishLoadmore();
                        }
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Confirmation dialog for cancel or delete. Only the confirm button calls deleteOrder, and it
     * passes isCancel through so that the same endpoint receives CANCEL or DELETE.
     */
    private void showDialog(String msg,String orderId,boolean isCancel) {
        NormalDialog.Builder builder = new NormalDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setSUREBtn(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(orderId,isCancel);
                dialog.dismiss();
            }
        }).setCHACELBtn(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void deleteOrder(String id,boolean isCancel) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // One endpoint serves both actions, and the status value selects the action: isCancel true
        // sends CANCEL, false sends DELETE.
        map.put("status", isCancel ? "CANCEL":"DELETE");
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .deleteBuyOrder(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.delete", map))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        ToastUtil.show(isCancel ? "取消成功":"删除成功");
                        page = 1;
                        // Reloads from page 1 because the order's row changes status or
                        // disappears.
                        refreshData(getArguments().getString("status"),true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Asks the user to confirm receipt; only the confirm button sends the request.
     */
    private void showConfirmDialog(String orderId) {
        NormalDialog.Builder builder = new NormalDialog.Builder(mActivity);
        builder.setMessage("确认收到商品？");
        builder.setSUREBtn(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmReceive(orderId);
                dialog.dismiss();
            }
        }).setCHACELBtn(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Marks an order as received. It reuses the deleteBuyOrder service call, but builds the body
     * with the confirm method name and sends only the id, with no status. On success it reloads
     * from page 1 without a toast.
     */
    private void confirmReceive(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        RetrofitUtils.newInstence(HttpConstracts.BASE_ADDRESS).create(MyApiService.class)
                .deleteBuyOrder(RequestBodyUtil.constructParam("com.mouse.fly.auth.goods.order.confirm", map))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber<>(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        page = 1;
                        refreshData(getArguments().getString("status"),true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Receives BaseResp events from the WeChat SDK on the main thread and reloads from page 1. The
     * event's contents are not inspected, so any such post causes a reload, whatever its outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(BaseResp event) {
        page = 1;
        refreshData(getArguments().getString("status"),true);
    }

    private class MyAdapter extends BaseQuickAdapter<BuyOrder, BaseViewHolder> {

        public MyAdapter(@Nullable List<BuyOrder> data) {
            super(R.layout.item_buy_order, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final BuyOrder item) {
            // Each bind creates a new layout manager and ItemAdapter for the row's nested list of
            // order lines, so a recycled row shows only the current order's lines.
            RecyclerView recyclerView = helper.getView(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            ItemAdapter itemAdapter = new ItemAdapter(item.getDetail());
            recyclerView.setAdapter(itemAdapter);
            itemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getActivity(), PayProductOrderActivity.class);
                    // Looks up the order by the row's adapter position at the time of the click,
                    // so a tap opens whichever order the row shows at that moment.
                    intent.putExtra("id",list.get(helper.getAdapterPosition()).getId());
                    startActivityForResult(intent,1000);
                }
            });

            helper.setText(R.id.tv_number, "订单编号：" + item.getCode());
            // Counts units, not lines: two lines with num 2 and 3 show a total of 5. The amount
            // uses the application's shared number format.
            int productCount = 0;
            for (BuyOrderItem buyOrderItem : item.getDetail()) {
                productCount += buyOrderItem.getNum();
            }
            helper.setText(R.id.tv_amount, "共" + productCount + "件商品  合计：¥" + MyApplication.getInstance().getDf().format(item.getAmount()));

            final TextView tv_left = helper.getView(R.id.tv_left);
            final TextView tv_right = helper.getView(R.id.tv_right);
            final TextView tv_state = helper.getView(R.id.tv_state);

            // The filter decides first. The ALL and END filters branch on each order's own status,
            // while the NO_PAY, PAY and DISPATCHING filters show their fixed labels for every row.
            // Rows are recycled, so each case hides any button it does not use.
            switch (getArguments().getString("status")) {
                case "ALL":
                    switch (item.getStatus()) {
                        case "NO_PAY":
                            tv_state.setText("待付款");
                            tv_left.setVisibility(View.VISIBLE);
                            tv_left.setText("取消订单");
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setText("付款");
                            break;
                        case "PAY":
                            tv_state.setText("待发货");
                            tv_left.setVisibility(View.GONE);
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setText("取消订单");
                            break;
                        case "DISPATCHING":
                            tv_state.setText("待收货");
                            tv_left.setVisibility(View.GONE);
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setText("确认收货");
                            break;
                        case "END":
                            tv_state.setText("待评价");
                            tv_left.setVisibility(View.VISIBLE);
                            tv_left.setText("删除订单");
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setText("去评价");
                            break;
                        case "COMPLETE":
                            tv_state.setText("完成");
                            tv_left.setVisibility(View.GONE);
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setText("删除订单");
                            break;
                        default://其他状态 (如已取消) 没有可做的操作, 不留复用行上一单的状态和按钮
                            tv_state.setText("");
                            tv_left.setVisibility(View.GONE);
                            tv_right.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case "NO_PAY":
                    tv_state.setText("待付款");
                    tv_left.setVisibility(View.VISIBLE);
                    tv_left.setText("取消订单");
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText("付款");
                    break;
                case "PAY":
                    tv_state.setText("待发货");
                    tv_left.setVisibility(View.GONE);
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText("取消订单");
                    break;
                case "DISPATCHING":
                    tv_state.setText("待收货");
                    tv_left.setVisibility(View.GONE);
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText("确认收货");
                    break;
                case "END":
                    // The END filter lists both END and COMPLETE orders, so it checks the order's
                    // own status to choose between the review and delete actions.
                    switch (item.getStatus()) {
                        case "END":
                            tv_state.setText("待评价");
                            tv_left.setVisibility(View.VISIBLE);
                            tv_left.setText("删除订单");
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setText("去评价");
                            break;
                        case "COMPLETE":
                            tv_state.setText("完成");
                            tv_left.setVisibility(View.GONE);
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setText("删除订单");
                            break;
                    }
                    break;
            }

            // Both click handlers dispatch on the label text set above rather than on the order
            // status, so these strings must match the labels in the switch exactly.
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (tv_left.getText().toString()) {
                        case "取消订单":
                            showDialog("确认取消该订单？",item.getId(),true);
                            break;
                        case "删除订单":
                            showDialog("确认删除该订单？",item.getId(),false);
                            break;
                    }
                }
            });

            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (tv_right.getText().toString()) {
                        case "付款":
                            // Uses the same request code as review, so returning from either
                            // screen with RESULT_OK reloads the list.
                            Intent intent = new Intent(getActivity(), PayProductOrderActivity.class);
                            intent.putExtra("id",item.getId());
                            startActivityForResult(intent,1000);
                            break;
                        case "确认收货":
                            showConfirmDialog(item.getId());
                            break;
                        case "取消订单":
                            showDialog("确认取消该订单？",item.getId(),true);
                            break;
                        case "去评价":
                            Intent intent0 = new Intent(mActivity, ProductCommentActivity.class);
                            intent0.putExtra("type", "goods");
                            intent0.putExtra("id", item.getId());
                            // Only the first order line's goods-detail id is sent, together with
                            // the order id, even when the order has several lines.
                            intent0.putExtra("goodsDetailId", item.getDetail().get(0).getGoodsDetail().getId());
                            startActivityForResult(intent0, 1000);
                            break;
                        case "删除订单":
                            showDialog("确认删除该订单？",item.getId(),false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Binds one line of an order: image, title, option titles, unit price and quantity.
     */
    private class ItemAdapter extends BaseQuickAdapter<BuyOrderItem, BaseViewHolder> {
        public ItemAdapter(@Nullable List<BuyOrderItem> data) {
            super(R.layout.item_buy_order_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BuyOrderItem item) {
            ImageView iv = helper.getView(R.id.iv);
            // Loads a picture only when the goods has at least one image; the first image's path
            // is turned into a URL by ImageUrlUtil.
            if (item.getGoodsDetail().getGoods().getImgs().size() > 0) {
                Glide.with(mActivity).load(ImageUrlUtil.getImgUrl(item.getGoodsDetail().getGoods().getImgs().get(0))).into(iv);
            }
            helper.setText(R.id.tv_product_name, item.getGoodsDetail().getGoods().getTitle() + "  " + item.getGoodsDetail().getGoods().getSortTitle());
            String strInfo = "";
            // Joins the option titles with a trailing space each; for example, titles "Red" and
            // "64G" give "Red 64G ".
            for (ChildConfig childConfig : item.getGoodsDetail().getConfig()) {
                strInfo += childConfig.getTitle() + " ";
            }

            helper.setText(R.id.tv_info, "产品规格：" + strInfo);
            helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(item.getPrice()));
            helper.setText(R.id.tv_count, "x" + item.getNum());
        }
    }
}
