/*
 * Binds product cards for list results with the same layout as the grid adapter, but the detail
 * screen receives the product's own id rather than its goodsId, and the picture is the first entry
 * of the product's image list.
 */
package com.pellevo.flymouse.ui.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.Product;
import com.pellevo.flymouse.ui.activity.ProductDetailActivity;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

public class ProductGvAdapterOfList extends BaseQuickAdapter<Product, BaseViewHolder> {

    public ProductGvAdapterOfList(@Nullable List<Product> data) {
        super(R.layout.item_product, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, final Product item) {

        // Each bind replaces the listener with one capturing the current item, so a recycled card
        // opens the product it now shows.
        helper.getView(R.id.ll_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("id", item.getId());
                mContext.startActivity(intent);
            }
        });

        ImageView imageView = helper.getView(R.id.iv);

        // Loading is skipped for a null or empty image list, leaving the view's previous image in
        // place.
        if (item.getImgs() != null && item.getImgs().size() > 0) {
            Glide.with(mContext).load(ImageUrlUtil.getImgUrl(item.getImgs().get(0))).into(imageView);
        }
        helper.setText(R.id.tv_title, item.getTitle());

        // A non-empty description is shown instead of the price; otherwise the minimum price
        // appears with the "¥" prefix and the from-suffix.
        helper.setText(R.id.tv_price,TextUtils.isEmpty(item.getDes()) ? "¥" + MyApplication.getInstance().getDf().format(item.getMinPrice()) + "起" : item.getDes());


    }
}
