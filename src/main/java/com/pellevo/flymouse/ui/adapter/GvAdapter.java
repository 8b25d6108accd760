package com.pellevo.flymouse.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.base.BaseListAdapter;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.ImageBean;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

public class GvAdapter extends BaseListAdapter<ImageBean> {

    public GvAdapter(Activity activity, @Nullable List<ImageBean> data) {
        super(activity);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_img, parent, false);
        // convert works on a BaseViewHolder, so the fresh view is wrapped in one.
        convert(new BaseViewHolder(view), data.get(position));
        return view;
    }

    protected void convert(BaseViewHolder helper, ImageBean item) {
        ImageView iv = helper.getView(R.id.iv);
        // The loading image shows until Glide finishes. The item goes straight to getImgUrl, which
        // reads its path, so every entry needs an image.
        Glide.with(context).load(ImageUrlUtil.getImgUrl(item)).placeholder(R.mipmap.loading).into(iv);

    }
}
