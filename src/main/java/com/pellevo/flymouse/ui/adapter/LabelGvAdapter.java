package com.pellevo.flymouse.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdato.xwlibrary.base.BaseListAdapter;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.FeedbackBean;

//意见反馈类型标签 (FeedbackActivity 的标签现直接写在布局里)
public class LabelGvAdapter extends BaseListAdapter<FeedbackBean> {

    public LabelGvAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each cell is a new bare TextView. Its only styling is the background picked from the
        // item's checked flag.
        TextView tv = new TextView(context);
        tv.setBackgroundResource(data.get(position).isChecked() ? R.drawable.bg_label_checked : R.drawable.bg_label_normal);
        return tv;
    }
}
