package com.pellevo.flymouse.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdato.xwlibrary.base.BaseListAdapter;
import com.obdato.xwlibrary.view.flowtaglayout.OnInitSelectedPosition;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.ChildConfig;

import java.util.List;

//商品规格标签 (FlowTagLayout)
public class TagAdapter extends BaseListAdapter<ChildConfig> implements OnInitSelectedPosition {

    public TagAdapter(Context context) {
        super(context);
    }

    /**
     * Appends to the current data without clearing it, so calling it twice lists each tag twice.
     */
    public void onlyAddAll(List<ChildConfig> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_standard, parent, false);
        TextView tv = view.findViewById(R.id.tv);
        ChildConfig item = data.get(position);
        tv.setText(item.getTitle());
        // Checked tags use the same red text as the comment labels. Unchecked ones are darker
        // grey.
        tv.setTextColor(item.isChecked() ? Color.parseColor("#ff5858") : Color.parseColor("#292929"));
        tv.setBackgroundResource(item.isChecked() ? R.drawable.red_storke : R.drawable.black_storke);
        return view;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return data.get(position).isChecked();
    }
}
