/*
 * Shows a paged list of recycle orders for the one status tab given by the "status" argument, ten
 * orders per server page, and lets the user act on each order. initView wires the adapter and the
 * refresh layout, then loads page 1. Pull-down resets page to 1 and replaces the shared list.
 * Pull-up asks for the next page only while the last response said more exist, and appends. Each
 * row's action button is labelled from the tab and the order status, and its click handler picks
 * cancel, delete, confirm or comment from that label. A successful action, or a return from the
 * comment screen, reloads page 1.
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
import com.obdato.xwlibrary.view.NormalDialog;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppFragment;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.RecycleOrderResponse;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.activity.ProductCommentActivity;
import com.pellevo.flymouse.ui.activity.RecycleOrderDetailActivity;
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
 * Also serves as the adapter's item click listener, so tapping anywhere on a row outside the
 * action button opens that order's detail screen.
 */
public class RecycleOrderListFragment extends AppFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * The one list the adapter is built over and that getRecycleOrderList clears and fills in
     * place, so positions in onItemClick index the same rows the user sees.
     */
    List<RecycleOrderResponse.RecycleOrder> list = new ArrayList<>();
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * One-based page number sent to the server; it is advanced before a load-more request and
     * stepped back if that request fails.
     */
    int page = 1;
    /**
     * Copied from the last successful response; it stays false until one arrives, so an early
     * pull-up just closes the load-more indicator.
     */
    boolean next = false;
    MyAdapter adapter;

    /**
     * The status string is kept in the arguments because each reload and each row binding reads it
     * back from there. It must be non-null, since getRecycleOrderList calls equals on it; "ALL"
     * means no status filter is sent.
     */
    public static RecycleOrderListFragment getInstance(String status) {
        RecycleOrderListFragment fragment = new RecycleOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is bound to the RecyclerView so it can show the empty-order view whenever
        // the list has no rows.
        adapter = new MyAdapter(list);
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(EmptyViewUtil.getEmptyView(mActivity, R.mipmap.no_order, "暂无订单"));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, and the load passes true so the
                // result replaces rather than extends the list.
                page = 1;
                getRecycleOrderList(getArguments().getString("status"), true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // When next is false nothing is requested, but finishLoadmore still has to be
                // called or the load-more indicator keeps spinning.
                if (next) {
                    page++;
                    getRecycleOrderList(getArguments().getString("status"), false);
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        // First load when the view is created, before any user gesture, using the same path as a
        // pull-down refresh.
        page = 1;
        getRecycleOrderList(getArguments().getString("status"), true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), RecycleOrderDetailActivity.class);
        // The order id is the only extra the detail screen receives.
        intent.putExtra("id", list.get(position).getId());
        startActivity(intent);
    }

    /**
     * Builds a two-button confirmation: the confirm button runs cancelOrder when isCancel is true
     * and deleteOrder otherwise, then dismisses; the other button only dismisses. Nothing is sent
     * until the user confirms.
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
     * Builds the three-part multipart body the server expects: "path" names the operation, "data"
     * carries the JSON arguments and "token" the current user's token. For example, page 2 on the
     * WAIT_PAY tab sends data {status: WAIT_PAY, page: 2, num: "10"}; on the ALL tab the status
     * key is left out. isRefresh decides whether the result replaces or extends the list.
     */
    private void getRecycleOrderList(String status, boolean isRefresh) {
        Map<String, Object> map = new HashMap<>();
        if (!status.equals("ALL")) {
            map.put("status", status);
        }
        map.put("page", page);
        map.put("num", "10");
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.recover.order.list"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        param.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        // The request runs on a new thread, and results are delivered on the main thread because
        // both callbacks touch the list, the adapter and the refresh layout.
        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                .getRecycleOrders(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<RecycleOrderResponse>>() {
                    @Override
                    public void onSuccessed(ResultResponse<RecycleOrderResponse> resultResponse) {
                        // next is updated from every successful page, so reaching the last page
                        // stops further pull-up requests.
                        next = resultResponse.getData().isNext();
                        // Refresh clears before adding, so reloading after an action leaves no
                        // stale rows; load-more keeps earlier pages and appends.
                        if (isRefresh) {
                            list.clear();
                            list.addAll(resultResponse.getData().getResult());
                            refreshLayout.finishRefreshing();
                        } else {
                            list.addAll(resultResponse.getData().getResult());
                            refreshLayout.finishLoadmore();
                        }
                        // The list passed is the adapter's own list, so this call just makes it
                        // redraw all rows with the new contents.
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // A failed refresh keeps the old rows on screen and only stops the
                        // indicator.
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
     * Builds the same path, data and token parts by hand, with only the order id as data. On
     * success it reloads from page 1 so the cancelled order shows its new state or leaves a
     * filtered tab.
     */
    private void cancelOrder(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", orderId);
        Map<String, RequestBody> param = new HashMap<>();
        param.put("path", RequestBodyUtil.creatTextRequestBody("com.mouse.fly.auth.recover.order.cancel"));
        param.put("data", RequestBodyUtil.creatJsonRequestBody(map));
        param.put("token", RequestBodyUtil.creatTextRequestBody(MyApplication.getInstance().getCurrentUser().getToken()));
        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                .cancelOrder(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        page = 1;
                        getRecycleOrderList(getArguments().getString("status"), true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // Failure only stops the refresh indicator and shows the server's message;
                        // the list is left as it was.
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Builds its body with RequestBodyUtil.constructParam from the operation path and the id map
     * instead of assembling the parts here. Reached only through the confirmation dialog.
     */
    private void deleteOrder(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                .deleteOrder(RequestBodyUtil.constructParam("com.mouse.fly.auth.recover.order.delete", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        page = 1;
                        getRecycleOrderList(getArguments().getString("status"), true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Called straight from the row button with no confirmation dialog. Like the other actions it
     * reloads page 1 on success and shows the message on failure.
     */
    private void confirmRecycle(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", orderId);
        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                .confirmRecycle(RequestBodyUtil.constructParam("com.mouse.fly.auth.recover.order.pay", map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        page = 1;
                        getRecycleOrderList(getArguments().getString("status"), true);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    /**
     * Binds one order per row from item_recycle_order. Rows are reused, so each branch below that
     * changes the state text or the button must also set its visibility.
     */
    private class MyAdapter extends BaseQuickAdapter<RecycleOrderResponse.RecycleOrder, BaseViewHolder> {

        public MyAdapter(@Nullable List<RecycleOrderResponse.RecycleOrder> data) {
            super(R.layout.item_recycle_order, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecycleOrderResponse.RecycleOrder item) {
            helper.setText(R.id.tv_number, "订单编号：" + item.getOrderNum());
            ImageView iv = helper.getView(R.id.iv);
            // The icon path is turned into a full URL by ImageUrlUtil before Glide loads it into
            // the row's image.
            Glide.with(mContext).load(ImageUrlUtil.getImgUrl(item.getMobileModel().getIconImg())).into(iv);
            helper.setText(R.id.tv_product_name, item.getMobileModel().getName());
            helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(item.getMobileModel().getPrice()));
            // Joins each detail's rule text with "|". For details A and B the loop builds "A|B|"
            // and the substring drops the last bar to give "A|B". The size check matters: on an
            // empty list substring(0, -1) would throw.
            String phoneInfo = "";
            if (item.getDetails().size() > 0) {
                for (RecycleOrderResponse.Rule rule : item.getDetails()) {
                    phoneInfo += rule.getRuleDetail() + "|";
                }
                phoneInfo = phoneInfo.substring(0, phoneInfo.length() - 1);
            }
            helper.setText(R.id.tv_base_info, "基本信息：" + phoneInfo);
            // Declared final so the click listener below can read the label it ends up with.
            final TextView tv_rigth = helper.getView(R.id.tv_right);
            TextView tv_state = helper.getView(R.id.tv_state);
            TextView tv_price_type = helper.getView(R.id.tv_price_type);
            TextView tv_price = helper.getView(R.id.tv_price);
            // The outer switch is on the tab, and the ALL tab switches again on each order's own
            // status. The state decides which price is shown: the estimate while waiting to send,
            // the actual price afterwards. It also sets the state text and the button label.
            switch (getArguments().getString("status")) {
                case "ALL":
                    switch (item.getStatus()) {
                        case "WAIT_SEND":
                            tv_price.setText("¥" + MyApplication.getInstance().getDf().format(item.getEstimatePrice()));
                            tv_price_type.setText("预估价：");
                            tv_state.setText("");
                            tv_rigth.setVisibility(View.VISIBLE);
                            tv_rigth.setText("取消订单");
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
                            tv_state.setText("回收中");
                            tv_rigth.setVisibility(View.VISIBLE);
                            tv_rigth.setText("完成回收");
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
                        default://其他状态 (如已取消) 没有可做的操作, 不留复用行上一单的状态和按钮
                            tv_state.setText("");
                            tv_rigth.setVisibility(View.INVISIBLE);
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
                    tv_state.setText("回收中");
                    tv_rigth.setVisibility(View.VISIBLE);
                    tv_rigth.setText("完成回收");
                    break;
                // The COMPLETE tab holds orders that still need a comment as well as finished
                // ones, so the inner switch picks the comment button or the delete button for
                // each.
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
                default:

            }
            // 按上面依订单状态设的按钮文字决定操作
            tv_rigth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (tv_rigth.getText().toString()) {
                        case "取消订单":
                            showDialog("确定取消该订单？", item.getId(), true);
                            break;
                        case "立即评价":
                            Intent intent = new Intent(mActivity, ProductCommentActivity.class);
                            intent.putExtra("type", "recover");
                            intent.putExtra("id", item.getId());
                            // Request code 1000 opens the comment screen for this recycle order;
                            // onActivityResult reloads the list after it closes.
                            startActivityForResult(intent, 1000);
                            break;
                        case "完成回收":
                            confirmRecycle(item.getId());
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
     * Reloads page 1 on any return, without checking the request or result code, so a newly
     * written comment is reflected in the order's status.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page = 1;
        getRecycleOrderList(getArguments().getString("status"), true);
    }
}
