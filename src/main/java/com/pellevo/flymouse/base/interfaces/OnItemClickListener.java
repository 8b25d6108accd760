package com.pellevo.flymouse.base.interfaces;

import com.pellevo.flymouse.bean.MyCoupon;

public interface OnItemClickListener {
    void onItemClick(MyCoupon myCoupon);
}
