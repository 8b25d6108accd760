/*
 * Lists system messages stored locally through LitePal for the current user's mobile number, with
 * swipe-to-delete and tap-to-mark-read. initView queries the table into list and hands it to the
 * adapter. Pull-to-refresh reruns the same query, and load-more is disabled because one query
 * returns everything. Deleting removes the row from the database by id and from list at the same
 * position, while tapping marks the message read, saves it, and redraws that row in the muted
 * color.
 */
package com.pellevo.flymouse.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obdato.xwlibrary.utils.DensityUtil;
import com.obdato.xwlibrary.view.NormalDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppFragment;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.SystemMsg;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SystemAnnouncementFragment extends AppFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv)
    SwipeMenuRecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    /**
     * Replaced on each refresh and given to the adapter again through setNewData, so delete and
     * item clicks can index it with adapter positions.
     */
    List<SystemMsg> list = new ArrayList<>();
    SystemAnnouncementAdapter adapter;
    int page = 1;

    public static SystemAnnouncementFragment getInstance() {
        SystemAnnouncementFragment fragment = new SystemAnnouncementFragment();
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.only_sideslipping_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Selects messages whose mobile column equals the current user's mobile number, so a
        // logged-in user is required.
        list = LitePal.where("mobile = ?", MyApplication.getInstance().getCurrentUser().getMobile()).find(SystemMsg.class);

        initRecyclerView();
        adapter = new SystemAnnouncementAdapter(list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Empties the previous instance, which is still the adapter's data, before the new
                // query result replaces it.
                list.clear();
                list = LitePal.where("mobile = ?", MyApplication.getInstance().getCurrentUser().getMobile()).find(SystemMsg.class);
                adapter.setNewData(list);
                refreshLayout.finishRefreshing();
            }
        });
    }

    private void initRecyclerView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every row gets one right-side menu item: full row height, 70dp wide, with the delete
        // image and text.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                        .setBackgroundColor(Color.parseColor("#ffffff"))
                        .setImage(R.mipmap.publish_delete)
                        .setText("删除")
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(DensityUtil.dp2px(getActivity(), 70));
                rightMenu.addMenuItem(deleteItem);
            }
        };
        rv.setSwipeMenuCreator(mSwipeMenuCreator);
        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed first; the adapter position then serves as the index into
                // list once the dialog is confirmed.
                menuBridge.closeMenu();
                int adapterPosition = menuBridge.getAdapterPosition();

                showDialog(adapterPosition, "确认删除这条消息？");
            }
        };
        rv.setSwipeMenuItemClickListener(mMenuItemClickListener);
    }

    private void showDialog(final int position, String message) {
        NormalDialog.Builder builder = new NormalDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setSUREBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the database row by the item's id before removing the item from list,
                // then redraws the whole list.
                LitePal.delete(SystemMsg.class,list.get(position).getId());
                list.remove(position);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        }).setCHACELBtn(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // update(id) writes the read flag to the row with that id, and notifyItemChanged rebinds
        // the row so convert applies the read color.
        list.get(position).setRead(true);
        list.get(position).update(list.get(position).getId());
        adapter.notifyItemChanged(position);
    }

    private class SystemAnnouncementAdapter extends BaseQuickAdapter<SystemMsg,BaseViewHolder> {
        public SystemAnnouncementAdapter(@Nullable List<SystemMsg> data) {
            super(R.layout.item_system_msg, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SystemMsg item) {
            // Read messages show title, content and date in #7e7e7e; unread ones use the darker
            // #292929.
            if(item.isRead()) {
                helper.setTextColor(R.id.tv,Color.parseColor("#7e7e7e"));
                helper.setTextColor(R.id.tv_content,Color.parseColor("#7e7e7e"));
                helper.setTextColor(R.id.tv_date,Color.parseColor("#7e7e7e"));
            }else{
                helper.setTextColor(R.id.tv,Color.parseColor("#292929"));
                helper.setTextColor(R.id.tv_content,Color.parseColor("#292929"));
                helper.setTextColor(R.id.tv_date,Color.parseColor("#292929"));
            }
            helper.setText(R.id.tv,item.getTitle());
            helper.setText(R.id.tv_content,item.getContent());
            helper.setText(R.id.tv_date,item.getCreateTime());
        }
    }

}
