package com.pellevo.flymouse.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.ImageBean;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

public class ImageGvAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {

    public ImageGvAdapter(@Nullable List<ImageBean> data) {
        super(R.layout.item_comment_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        ImageView iv = (ImageView) helper.getView(R.id.iv);
        Glide.with(mContext).load(ImageUrlUtil.getImgUrl(item)).placeholder(R.mipmap.loading).into(iv);

    }
}
