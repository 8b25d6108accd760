/*
 * Renders one order line item using the goods record nested in the line's goods detail. The shown
 * price and quantity come from the line item itself, not from the goods, and the spec text joins
 * every config title of the chosen detail.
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
import com.pellevo.flymouse.bean.ProductOrderDetailItem;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

public class OrderProductAdapterOfList extends BaseQuickAdapter<ProductOrderDetailItem, BaseViewHolder> {

    public OrderProductAdapterOfList(@Nullable List<ProductOrderDetailItem> data) {
        super(R.layout.item_order_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductOrderDetailItem item) {
        ImageView iv = helper.getView(R.id.iv);
        // Shows the first goods image only when the list is non-null and non-empty; otherwise no
        // load is started for this row.
        if(item.getGoodsDetail().getGoods().getImgs()!=null&&item.getGoodsDetail().getGoods().getImgs().size()>0) {
            Glide.with(mContext).load(ImageUrlUtil.getImgUrl(item.getGoodsDetail().getGoods().getImgs().get(0))).placeholder(R.mipmap.loading).into(iv);
        }
        helper.setText(R.id.tv_product_name, item.getGoodsDetail().getGoods().getTitle());
        String info = "产品规格：";
        // Each config title is followed by a space, so "产品规格：" plus titles "Red" and "XL" gives
        // "产品规格：Red XL ".
        for(ChildConfig childConfig:item.getGoodsDetail().getConfig()) {
            info += childConfig.getTitle() + " ";
        }
        helper.setText(R.id.tv_info, info);
        // The price comes from the line item, formatted by the application's shared formatter.
        helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(item.getPrice()));
        helper.setText(R.id.tv_count, "x" + item.getNum());
    }
}
