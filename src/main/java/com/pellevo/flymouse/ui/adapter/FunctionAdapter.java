/*
 * Binds each RepairProduct to an item_function tile showing its name and icon, with a bundled
 * picture for the other-trouble entry.
 */
package com.pellevo.flymouse.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.RepairProduct;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

public class FunctionAdapter extends BaseQuickAdapter<RepairProduct, BaseViewHolder> {
    public FunctionAdapter(@Nullable List<RepairProduct> data) {
        super(R.layout.item_function, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RepairProduct item) {
        helper.setText(R.id.tv,item.getName());
        ImageView iv = helper.getView(R.id.iv);
        // The name is compared exactly, so only that entry uses the bundled image; every other
        // name loads its icon from the network.
        if (item.getName().equals("其他故障")){
          iv.setImageResource(R.mipmap.other_question);
        }else {
            if (item.getIconImg()!=null){
               Glide.with(mContext).load(ImageUrlUtil.getImgUrl(item.getIconImg())).into(iv);
            }else {
                // Clearing the pending load and the drawable keeps a recycled tile from showing
                // the previous item's icon or receiving it late.
                Glide.clear(iv);
                iv.setImageDrawable(null);
            }

        }


    }
}
