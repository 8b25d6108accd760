package com.pellevo.flymouse.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdato.xwlibrary.base.BaseListAdapter;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.Label;

import java.util.List;

//评价标签, 可多选
public class CommentLabelGvAdapter extends BaseListAdapter<Label> {

    /**
     * Keeps the caller's list as it is, so a Label's checked flag changed there shows on the next
     * redraw.
     */
    public CommentLabelGvAdapter(Context context, List<Label> data) {
        super(context);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated every time and convertView is ignored, so the colours always come
        // fresh from the current checked flag.
        View view = LayoutInflater.from(context).inflate(R.layout.item_standard, parent, false);
        TextView tv = view.findViewById(R.id.tv);
        Label label = data.get(position);
        tv.setText(label.getTitle());
        tv.setTextColor(label.isChecked() ? Color.parseColor("#ff5858") : Color.parseColor("#575757"));
        tv.setBackgroundResource(label.isChecked() ? R.drawable.bg_label_checked : R.drawable.bg_label_normal);
        return view;
    }
}
