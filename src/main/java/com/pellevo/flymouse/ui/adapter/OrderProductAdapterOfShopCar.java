/*
 * Renders a shopping-cart entry in the order product layout. The title and image come from the
 * goods record, the price and spec text from the chosen goods detail, and the quantity from the
 * cart entry.
 */
package com.pellevo.flymouse.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.ChildConfig;
import com.pellevo.flymouse.bean.ShopCarGood;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

public class OrderProductAdapterOfShopCar extends BaseQuickAdapter<ShopCarGood, BaseViewHolder> {

    public OrderProductAdapterOfShopCar(@Nullable List<ShopCarGood> data) {
        super(R.layout.item_order_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCarGood item) {
        ImageView iv = helper.getView(R.id.iv);
        // Only the first image is loaded, and only when the image list is non-null and non-empty.
        if(item.getGoods().getImgs()!=null&&item.getGoods().getImgs().size()>0) {
            Glide.with(mContext).load(ImageUrlUtil.getImgUrl(item.getGoods().getImgs().get(0))).placeholder(R.mipmap.loading).into(iv);
        }
        helper.setText(R.id.tv_product_name, item.getGoods().getTitle());
        // Takes the price of the chosen detail rather than any price on the goods, so different
        // specs of the same goods show their own prices.
        double price = item.getGoodsDetail().getPrice();
        String info = "产品规格：";
        // With an empty config list, the spec line is just the prefix "产品规格：".
        for(ChildConfig childConfig:item.getGoodsDetail().getConfig()) {
            info += childConfig.getTitle() + " ";
        }
        helper.setText(R.id.tv_info, info);
        helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(price));
        helper.setText(R.id.tv_count, "x" + item.getNum());
    }
}
