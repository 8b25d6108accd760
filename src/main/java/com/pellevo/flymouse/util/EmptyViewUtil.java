package com.pellevo.flymouse.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevo.flymouse.R;

public class EmptyViewUtil {

    //无数据提示
    public static View getEmptyView(Context context, int imgRes, String text) {
        // Inflated with a null root, so the layout's own root LayoutParams are dropped and the
        // container that adds the view decides its size.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_no_address, null);
        ImageView iv = view.findViewById(R.id.iv);
        iv.setImageResource(imgRes);
        TextView tv = view.findViewById(R.id.tv);
        tv.setText(text);
        return view;
    }
}
