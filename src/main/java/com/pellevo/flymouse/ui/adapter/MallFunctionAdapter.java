/*
 * Fills a category grid cell with the category's group name and its icon, loaded through Glide
 * from the URL built by ImageUrlUtil.
 */
package com.pellevo.flymouse.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.MallType;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

public class MallFunctionAdapter extends BaseQuickAdapter<MallType, BaseViewHolder> {

    public MallFunctionAdapter(@Nullable List<MallType> data) {
        super(R.layout.item_function, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallType item) {
        helper.setText(R.id.tv, item.getGorupName());
        ImageView imageView = helper.getView(R.id.iv);
        // A null icon clears the drawable, so a reused cell does not keep the previous category's
        // icon.
        if (item.getIconImg() != null) {
            Glide.with(mContext).load(ImageUrlUtil.getImgUrl(item.getIconImg())).into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
