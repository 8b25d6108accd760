package com.obdato.xwlibrary.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView 通用适配器，getView 由子类实现
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据并刷新
     */
    public void setData(List<T> data) {
        // The list is kept as passed, not copied, and getCount reads its current size.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }
}
