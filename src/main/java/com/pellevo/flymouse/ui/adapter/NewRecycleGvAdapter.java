package com.pellevo.flymouse.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.base.BaseListAdapter;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.HotRecycleResponse;
import com.pellevo.flymouse.ui.activity.ChoosePhoneDetailActivity;
import com.pellevo.flymouse.util.ImageUrlUtil;

import java.util.List;

public class NewRecycleGvAdapter extends BaseListAdapter<HotRecycleResponse.RecycleProduct> {

    Activity activity;

    public NewRecycleGvAdapter(Activity activity, @Nullable List<HotRecycleResponse.RecycleProduct> data) {
        super(activity);
        this.data = data;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_phone, parent, false);
        convert(new BaseViewHolder(view), data.get(position));
        return view;
    }

    protected void convert(BaseViewHolder helper, final HotRecycleResponse.RecycleProduct item) {
        // Only the mobile model is passed, under "mobileModel". The activity starts it for request
        // code 1001, so the result returns there.
        helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChoosePhoneDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mobileModel",item.getMobileModel());
                intent.putExtras(bundle);
                activity.startActivityForResult(intent,1001);
            }
        });
        ImageView imageView = helper.getView(R.id.iv);
        // getMobileModel() and its icon image are read without checks here and below, so every
        // item needs both.
        Glide.with(context)
                .load(ImageUrlUtil.getImgUrl(item.getMobileModel().getIconImg()))
                .into(imageView);
        // The "" + turns a null name into the text "null" rather than throwing.
        helper.setText(R.id.tv_name,""+item.getMobileModel().getName());
        // The price shown is the model's max price.
        helper.setText(R.id.tv_price,"¥"+ MyApplication.getInstance().getDf().format(item.getMobileModel().getMaxPrice()));
    }
}
