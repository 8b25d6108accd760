/*
 * Renders one product on an order screen from its detail beans. The price and the spec text are
 * taken from whichever detail option is marked checked, and the count from the buy count.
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
import com.pellevo.flymouse.bean.DetailConfig;
import com.pellevo.flymouse.bean.ProductDetail;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

public class OrderProductAdapter extends BaseQuickAdapter<ProductDetail, BaseViewHolder> {

    public OrderProductAdapter(@Nullable List<ProductDetail> data) {
        super(R.layout.item_order_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductDetail item) {
        ImageView iv = helper.getView(R.id.iv);
        if(item.getImgs()!=null&&item.getImgs().size()>0) {
            Glide.with(mContext).load(ImageUrlUtil.getImgUrl(item.getImgs().get(0))).placeholder(R.mipmap.loading).into(iv);
        }else {
            Glide.clear(iv);//复用的行不留上一件商品的图
        }
        helper.setText(R.id.tv_product_name, item.getTitle());
        // Price defaults to 0 and the spec text to the bare prefix, and both stay that way when no
        // option is checked.
        double price = 0;
        String info = "产品规格：";
        // When several options are checked, the last one's price wins and the titles of every
        // checked option are all appended. For example, one checked option with titles "Red" and
        // "XL" gives "产品规格：Red XL ", with a trailing space.
        for(DetailConfig detailConfig:item.getDetail()){
            if(detailConfig.isChecked()){
                price = detailConfig.getPrice();
                for(ChildConfig childConfig:detailConfig.getConfig()) {
                    info += childConfig.getTitle() + " ";
                }
            }
        }
        helper.setText(R.id.tv_info, info);
        helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(price));
        // Quantity is shown with a leading "x", e.g. 2 becomes "x2".
        helper.setText(R.id.tv_count, "x" + item.getBuyCount());
    }
}
