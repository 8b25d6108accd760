/*
 * Shows a fixed feed that is built once in initView and rendered by FastbatAdapter. The feed holds
 * banners, plain entries and product groups, all defined locally with bundled image resources.
 * Pull-to-refresh and load-more fetch nothing; each only closes its indicator after two seconds.
 */
package com.pellevo.flymouse.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppFragment;
import com.pellevo.flymouse.bean.MainBanner;
import com.pellevo.flymouse.bean.MainBaseBean;
import com.pellevo.flymouse.bean.MainProductItem;
import com.pellevo.flymouse.ui.adapter.FastbatAdapter;

import java.util.ArrayList;
import java.util.List;

public class FastbatFragment extends AppFragment implements BaseQuickAdapter.OnItemClickListener{
    FastbatAdapter adapter;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    List<MainBaseBean> list = new ArrayList<>();

    public FastbatFragment() {
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_fastbat;
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Entries are added in display order. Both MainBanner entries pass 0 first, the four plain
        // entries pass 1 to 4, and the three MainProductItem entries all pass 5, followed by a
        // title, a subtitle and an image resource.
        list.add(new MainBanner(0,R.mipmap.banner1));
        list.add(new MainBaseBean(1));
        list.add(new MainBaseBean(2));
        list.add(new MainBaseBean(3));
        list.add(new MainBaseBean(4));
        list.add(new MainBanner(0,R.mipmap.banner2));
        list.add(new MainProductItem(5,"热销榜单","销量就是这么高",R.mipmap.banner1));
        list.add(new MainProductItem(5,"果粉专区","iPhone X,hello 未来",R.mipmap.banner2));
        list.add(new MainProductItem(5,"优享专区","Cover渣队友第一选择",R.mipmap.banner4));
        adapter = new FastbatAdapter(getActivity(),list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // No data is reloaded. A Handler on the calling thread's looper ends the animation
                // after 2000 ms, so the gesture only gives visual feedback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                },2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadmore();
                    }
                },2000);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        list.get(position).getItemType();
    }
}
