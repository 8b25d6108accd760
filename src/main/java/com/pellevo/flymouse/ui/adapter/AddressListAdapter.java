/*
 * Binds each AddressItem to an item_address row showing the contact, the phone, a joined address
 * and a default-address icon.
 */
package com.pellevo.flymouse.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.AddressItem;

import java.util.List;

public class AddressListAdapter extends BaseQuickAdapter<AddressItem, BaseViewHolder> {
    public AddressListAdapter(@Nullable List<AddressItem> data) {
        super(R.layout.item_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressItem item) {
        // These registrations send taps on edit, delete and the default toggle to the adapter's
        // item-child click listener, not to the row click.
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_delete_address);
        helper.addOnClickListener(R.id.ll_default_address);
        helper.setText(R.id.tv_name, "收货人：" + item.getContact());
        helper.setText(R.id.tv_phone, item.getMobile());
        // The parts are joined with no separator, so province, city, area and street become one
        // unbroken string.
        helper.setText(R.id.tv_address, item.getProvince() + item.getCity() + item.getArea() + item.getContactAddress());
        // Status GENERAL shows the normal icon; any other status is drawn as checked.
        helper.setImageResource(R.id.iv_check, item.getStatus().equals("GENERAL") ? R.mipmap.address_normal : R.mipmap.address_checked);


    }
}
