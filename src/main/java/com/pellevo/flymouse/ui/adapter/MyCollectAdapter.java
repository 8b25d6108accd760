/*
 * Shows saved products with image, title and price, plus a per-row check icon that appears only in
 * edit mode. The edit flag is shared by all rows, and isEdit redraws the whole list whenever it
 * changes.
 */
package com.pellevo.flymouse.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.MyCollect;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

public class MyCollectAdapter extends BaseQuickAdapter<MyCollect, BaseViewHolder> {

    /**
     * Shared by every row. It starts false, so check icons stay hidden until isEdit(true) is
     * called.
     */
    boolean isEdit;

    public MyCollectAdapter(@Nullable List<MyCollect> data) {
        super(R.layout.item_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCollect item) {
        ImageView iv_choose_state = helper.getView(R.id.iv_choose_state);
        iv_choose_state.setVisibility(isEdit?View.VISIBLE:View.GONE);
        // Each row's icon reflects its own checked flag, even while the icon is hidden.
        iv_choose_state.setImageResource(item.isChecked() ? R.mipmap.product_checked : R.mipmap.product_unchecked);
        ImageView imageView = helper.getView(R.id.iv);
        // Only the first image of the goods is shown; with none, no load is started.
        if (item.getGoods().getImgs() != null && item.getGoods().getImgs().size() > 0) {
            Glide.with(mContext).load(ImageUrlUtil.getImgUrl(item.getGoods().getImgs().get(0))).into(imageView);
        }
        helper.setText(R.id.tv_title, item.getGoods().getTitle() + " " + item.getGoods().getSortTitle());
        // Formats the lowest price with the application's shared formatter, between a "¥" prefix
        // and a trailing "起".
        helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(item.getGoods().getMinPrice()) + "起");
    }

    /**
     * Changes the flag and redraws every row, since one flag controls all check icons.
     */
    public void isEdit(boolean isEdit){
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }
}
