/*
 * Builds the checkout list from six row types: address, product, buyer message, invitation code,
 * coupon and payment method. The address row only registers child clicks for the host to handle
 * through the library's child-click listener. The payment row switches between two check icons
 * locally.
 */
package com.pellevo.flymouse.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.MainBaseBean;

import java.util.List;

public class PayProductAdapter extends BaseMultiItemQuickAdapter<MainBaseBean, BaseViewHolder> {

    Activity activity;

    /**
     * Registers view types 0 to 5. Types 1 to 4 have no case in convert, so nothing here binds
     * their views.
     */
    public PayProductAdapter(Activity activity, List<MainBaseBean> data) {
        super(data);
        this.activity = activity;
        addItemType(0, R.layout.item_product_pay_address);
        addItemType(1, R.layout.item_order_product);
        addItemType(2, R.layout.item_buyer_msg);
        addItemType(3, R.layout.item_invitation_code);
        addItemType(4, R.layout.item_choose_coupon);
        addItemType(5, R.layout.item_choose_pay_type);
    }


    @Override
    protected void convert(BaseViewHolder helper, MainBaseBean item) {
        switch (helper.getItemViewType()) {
            case 0: {
                // Both address views report clicks through the adapter's child-click listener, one
                // for a saved address and one for no address.
                helper.addOnClickListener(R.id.rl_have_address);
                helper.addOnClickListener(R.id.tv_no_address);
            }
            break;
            case 5: {
                RelativeLayout rl_wx = helper.getView(R.id.rl_wx);
                RelativeLayout rl_alipay = helper.getView(R.id.rl_alipay);
                final ImageView iv_check_wx = helper.getView(R.id.iv_check_wx);
                final ImageView iv_check_alipay = helper.getView(R.id.iv_check_alipay);
                // The chosen payment method lives only in which check icon is visible. Each tap
                // shows its own icon and hides the other, so exactly one stays visible after any
                // tap.
                rl_wx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_check_wx.setVisibility(View.VISIBLE);
                        iv_check_alipay.setVisibility(View.GONE);
                    }
                });
                rl_alipay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_check_wx.setVisibility(View.GONE);
                        iv_check_alipay.setVisibility(View.VISIBLE);
                    }
                });
                break;
            }
        }
    }

}
