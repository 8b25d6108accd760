package com.pellevo.flymouse.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.interfaces.OnItemClickListener;
import com.pellevo.flymouse.bean.MyCoupon;
import com.pellevo.flymouse.ui.adapter.UseAbleCouponAdapter;

import java.util.List;

//选择可用优惠券
public class SelectCouponPopupWindow extends PopupWindow {

    public SelectCouponPopupWindow(Activity context, final List<MyCoupon> coupons, final OnItemClickListener<MyCoupon> l) {
        super(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        UseAbleCouponAdapter adapter = new UseAbleCouponAdapter(coupons);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same coupons list the adapter shows, so that list must not
                // change while the window is open.
                l.onItemClick(coupons.get(position));
                dismiss();
            }
        });
        this.setContentView(recyclerView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //可点击, 点外面消失
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Semi-transparent black (alpha 0xb0) behind the list. A background drawable is also what
        // lets touches outside dismiss it on older Android versions.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
