/*
 * Draws each MyCoupon as an item_coupon card. The title depends on whether the coupon's scope is
 * SHOP, and the minimum price and face value are shown as whole numbers. The status string picks
 * one of three styles. UNUSED gets red text, while USED and OVERDUE share gray text and a gray
 * background. Those two differ in the button label and in whether the iv_used stamp is shown.
 */
package com.pellevo.flymouse.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.MyCoupon;

import java.util.List;

public class UseAbleCouponAdapter extends BaseQuickAdapter<MyCoupon,BaseViewHolder>{
    public UseAbleCouponAdapter( @Nullable List<MyCoupon> data) {
        super(R.layout.item_coupon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCoupon item) {
        TextView tv_title = helper.getView(R.id.tv_title) ;
        // Any scope other than exactly SHOP gets the second title.
        tv_title.setText(item.getCoupon().getScope().equals("SHOP") ? "飞鼠商城购物券" : "飞鼠快修维修优惠券");
        TextView tv_des = helper.getView(R.id.tv_des) ;
        TextView tv_date = helper.getView(R.id.tv_date) ;
        TextView tv = helper.getView(R.id.tv) ;
        TextView tv_money = helper.getView(R.id.tv_money) ;
        TextView btn = helper.getView(R.id.btn) ;
        ImageView iv = helper.getView(R.id.iv_used) ;
        // The (int) cast drops the fraction; for example, a minimum of 99.9 shows as 99.
        tv_des.setText("使用门槛：满"+(int)item.getCoupon().getMinPrice()+"即可使用");
        // Only the part before the first space of each time string is shown, so a date followed by
        // a space and a time shows just the date. A value with no space is shown whole.
        tv_date.setText("有效期："+item.getCoupon().getStartTime().split(" ")[0]+"至"+item.getCoupon().getEndTime().split(" ")[0]);
        // Appending "" turns the cut-down int into text; for example, 20.5 becomes "20".
        tv_money.setText((int)item.getCoupon().getPrice()+"");
        //status	string	USED：已使用、UNUSED：未使用、OVERDUE：过期
        switch (item.getStatus()){
            case "UNUSED":
                iv.setVisibility(View.GONE);
                tv_des.setTextColor(Color.parseColor("#ff5858"));
                tv_date.setTextColor(Color.parseColor("#ff5858"));
                tv.setTextColor(Color.parseColor("#ff5858"));
                tv_money.setTextColor(Color.parseColor("#ff5858"));
                btn.setTextColor(Color.parseColor("#ff5858"));
                btn.setBackgroundResource(R.drawable.red_storke_1);
                btn.setText("去使用");
                helper.setImageResource(R.id.iv_bg,R.mipmap.unuse_coupon) ;
                break;
            case "USED":
                // Only USED shows the stamp image.
                iv.setVisibility(View.VISIBLE);
                tv_des.setTextColor(Color.parseColor("#6e6e6e"));
                tv_date.setTextColor(Color.parseColor("#6e6e6e"));
                tv.setTextColor(Color.parseColor("#6e6e6e"));
                tv_money.setTextColor(Color.parseColor("#6e6e6e"));
                btn.setTextColor(Color.parseColor("#6e6e6e"));
                btn.setBackgroundResource(R.drawable.gray_storke_1);
                btn.setText("已使用");
                helper.setImageResource(R.id.iv_bg,R.mipmap.used_coupon) ;
                break;
            // OVERDUE uses the same background image as USED.
            case "OVERDUE":
                iv.setVisibility(View.GONE);
                tv_des.setTextColor(Color.parseColor("#6e6e6e"));
                tv_date.setTextColor(Color.parseColor("#6e6e6e"));
                tv.setTextColor(Color.parseColor("#6e6e6e"));
                tv_money.setTextColor(Color.parseColor("#6e6e6e"));
                btn.setTextColor(Color.parseColor("#6e6e6e"));
                btn.setBackgroundResource(R.drawable.gray_storke_1);
                btn.setText("已过期");
                helper.setImageResource(R.id.iv_bg,R.mipmap.used_coupon) ;
                break;
        }
    }
}
