// Stand-in for the app's fork of baiiu DropDownMenu (com.baiiu.filter, not served): only the members the app calls.
package com.baiiu.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.util.UIUtil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 商品列表：provideText 给出 "标题_图片地址_价格_id"，显示图片、标题和价格
 */
public abstract class SimpleObjectAdapter<T> extends BaseAdapter {

    private final Context context;
    private List<T> list;

    public SimpleObjectAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public abstract String provideText(T t);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int padding = UIUtil.dp(context, 10);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(iv, new LinearLayout.LayoutParams(UIUtil.dp(context, 60), UIUtil.dp(context, 60)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            TextView tvTitle = new TextView(context);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvTitle.setTextColor(Color.parseColor("#292929"));
            texts.addView(tvTitle);
            TextView tvPrice = new TextView(context);
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvPrice.setTextColor(Color.parseColor("#ff5858"));
            texts.addView(tvPrice);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        String[] parts = provideText(getItem(position)).split("_");
        StringBuilder imgUrl = new StringBuilder(parts[1]);
        for (int i = 2; i < parts.length - 2; i++) {
            imgUrl.append("_").append(parts[i]);
        }
        ImageView iv = (ImageView) row.getChildAt(0);
        if (imgUrl.toString().equals("default")) {
            Glide.clear(iv);
            iv.setImageDrawable(null);
        } else {
            Glide.with(context).load(imgUrl.toString()).into(iv);
        }
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(parts[0]);
        ((TextView) texts.getChildAt(1)).setText("¥" + parts[parts.length - 2]);
        return row;
    }
}
