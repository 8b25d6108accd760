/*
 * Passes the clicked item, typed as MyCoupon or a subclass, to the handler.
 */
package com.pellevo.flymouse.base.interfaces;

import com.pellevo.flymouse.bean.MyCoupon;

public interface OnItemClickListener<T extends MyCoupon> {
    void onItemClick(T myCoupon);
}
