package com.pellevo.flymouse.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.base.BaseListAdapter;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.Product;
import com.pellevo.flymouse.ui.activity.ProductDetailActivity;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

//商城楼层的商品格子, 同 ProductGvAdapter
public class NewMallGvAdapter extends BaseListAdapter<Product> {

    public NewMallGvAdapter(Activity activity, @Nullable List<Product> data) {
        super(activity);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        convert(new BaseViewHolder(view), data.get(position));
        return view;
    }

    protected void convert(BaseViewHolder helper, final Product item) {
        helper.getView(R.id.ll_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                // The detail page gets only the goods id, under the extra "id".
                intent.putExtra("id", item.getGoodsId());
                context.startActivity(intent);
            }
        });
        ImageView imageView = helper.getView(R.id.iv);
        // Without an image, the ImageView stays as inflated.
        if (item.getImg() != null) {
            Glide.with(context).load(ImageUrlUtil.getImgUrl(item.getImg())).into(imageView);
        }
        helper.setText(R.id.tv_title, item.getTitle());
        // A non-empty des replaces the price line. Otherwise it reads "¥", then the min price
        // formatted by getDf, then "起". For example, ¥ + formatted 99 + 起.
        helper.setText(R.id.tv_price, TextUtils.isEmpty(item.getDes()) ? "¥" + MyApplication.getInstance().getDf().format(item.getMinPrice()) + "起" : item.getDes());
    }
}
