/*
 * Lists the user's saved addresses and lets them add, edit, delete or mark one as default, or,
 * when opened in choose mode, pick one to hand back to the caller. init wires the adapter and
 * pull-to-refresh, then getData fetches the whole list into the shared list field, which the
 * adapter renders. Adding and editing happen in OperationAddressActivity under request code 1000,
 * and a RESULT_OK return triggers a fresh fetch. Deleting and setting the default send a request
 * and, on success, patch the local list instead of refetching it.
 */
package com.pellevo.flymouse.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obdato.xwlibrary.view.NormalDialog;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.interfaces.OnHttpCallBack;
import com.pellevo.flymouse.bean.AddressItem;
import com.pellevo.flymouse.bean.ResultResponse;
import com.pellevo.flymouse.http.AppSubscriber;
import com.pellevo.flymouse.http.MyApiService;
import com.pellevo.flymouse.http.RequestBodyUtil;
import com.pellevo.flymouse.http.RetrofitUtils;
import com.pellevo.flymouse.ui.adapter.AddressListAdapter;
import com.pellevo.flymouse.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressManageActivity extends AppActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter; every fetch and local edit changes this same instance,
     * so positions from adapter callbacks index straight into it.
     */
    List<AddressItem> list = new ArrayList<>();
    AddressListAdapter addressListAdapter;
    /**
     * Set from the caller's isChooseAddress extra; only when true does tapping a row return that
     * address instead of doing nothing.
     */
    boolean isChooseAddress = false;

    @Override
    protected int initLayout() {
        return R.layout.layout_list;
    }

    @Override
    protected void init() {
        tvTitle.setText("地址管理");
        ivRight.setImageResource(R.mipmap.add_address);
        ((TextView) findViewById(R.id.tv_right)).setText("新增");
        isChooseAddress = getIntent().getBooleanExtra("isChooseAddress", false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        addressListAdapter = new AddressListAdapter(list);
        // The adapter must be bound to the RecyclerView before setEmptyView is given a layout id,
        // since the library inflates the empty view against the bound RecyclerView.
        addressListAdapter.bindToRecyclerView(rv);
        addressListAdapter.setEmptyView(R.layout.layout_no_address);
        rv.setAdapter(addressListAdapter);
        addressListAdapter.setOnItemChildClickListener(this);
        addressListAdapter.setOnItemClickListener(this);
        // Only pull-to-refresh is used because getData always loads the whole list in one request
        // with no paging parameters.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData();
            }
        });
        getData();
    }

    @OnClick({R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // Unlike the edit button, this launch carries no addressItem extra; sharing
                // request code 1000 makes both flows end in the same reload.
                Intent intent = new Intent(AddressManageActivity.this, OperationAddressActivity.class);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    // 添加地址或编辑地址成功后 回调处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unsuccessful returns leave the list untouched; only RESULT_OK under code
        // 1000 refetches everything from the server.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    getData();
                    break;
            }
        }
    }

    // 获取地址列表
    private void getData() {
        // subscribeOn runs the request on a new thread and observeOn delivers the result on the
        // main thread, where the callbacks touch the list and views directly.
        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                .getAddresses(RequestBodyUtil.constructParam("com.mouse.fly.auth.user.contact.list", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse<List<AddressItem>>>() {
                    @Override
                    public void onSuccessed(ResultResponse<List<AddressItem>> resultResponse) {
                        // Clearing then refilling the same list keeps the adapter and the field on
                        // one instance; on failure the old rows stay as they were and only the
                        // spinner stops.
                        list.clear();
                        list.addAll(resultResponse.getData());
                        addressListAdapter.setNewData(list);
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        refreshLayout.finishRefreshing();
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    // 地址列表中各个按钮的点击事件处理
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.ll_default_address:
                // Tapping the default toggle on an address that is already DEFAULT sends nothing;
                // any other status sends a set-default request.
                if (!list.get(position).getStatus().equals("DEFAULT")) {
                    operateAddress(false, position);
                }
                break;
            case R.id.tv_edit:
                Intent intent = new Intent(AddressManageActivity.this, OperationAddressActivity.class);
                // Unlike the add button, this launch carries the tapped address as a Serializable
                // addressItem extra.
                intent.putExtra("addressItem", list.get(position));
                startActivityForResult(intent, 1000);
                break;
            case R.id.tv_delete_address:
                showDeleteDialog(position);
                break;
        }
    }

    // 显示删除提示框
    private void showDeleteDialog(int position) {
        NormalDialog.Builder builder = new NormalDialog.Builder(this);
        builder.setMessage("确定删除该地址？");
        builder.setSUREBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The delete request goes out only from the confirm button, after the dialog is
                // dismissed; cancel just closes the dialog.
                operateAddress(true, position);
            }
        }).setCHACELBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 删除或者设置默认地址
     *
     * @param isDelete 是否删除
     * @param position 当前选中地址的 index
     */
    private void operateAddress(boolean isDelete, int position) {
        // Both operations need only the address id; the isDelete flag picks which server path the
        // request goes to.
        Map<String, Object> map = new HashMap<>();
        map.put("id", list.get(position).getId());
        String path = isDelete ? "com.mouse.fly.auth.user.contact.delete" : "com.mouse.fly.auth.user.contact.update.default";
        RetrofitUtils.newInstence("https://203.0.113.1:5000/client/").create(MyApiService.class)
                .operateAddress(RequestBodyUtil.constructParam(path, map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new AppSubscriber(new OnHttpCallBack<ResultResponse>() {
                    @Override
                    public void onSuccessed(ResultResponse resultResponse) {
                        // The list is patched locally rather than refetched: a delete drops the
                        // row at the position captured when the request was made.
                        if (isDelete) {
                            list.remove(position);
                            addressListAdapter.notifyDataSetChanged();
                        } else {
                            // Resetting every item to GENERAL before marking the chosen one leaves
                            // exactly one DEFAULT, e.g. with A default and C tapped, A becomes
                            // GENERAL and C becomes DEFAULT.
                            for (AddressItem item : list) {
                                item.setStatus("GENERAL");
                            }
                            list.get(position).setStatus("DEFAULT");
                            addressListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                }));
    }

    // 选择模式下，选中一个地址并返回
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Outside choose mode a row tap has no effect; editing and deleting go through the row's
        // child buttons instead.
        if (isChooseAddress) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The chosen address goes back under the addressItem key with RESULT_OK, and finish
            // hands control to the caller's onActivityResult.
            bundle.putSerializable("addressItem", list.get(position));
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
