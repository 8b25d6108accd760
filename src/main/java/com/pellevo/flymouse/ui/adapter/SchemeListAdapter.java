/*
 * Shows each SchemeDetail as one item_scheme row with its scheme name and price. The border is red
 * when the bean is checked and gray otherwise, so the highlight follows each bean's checked flag
 * on every bind.
 */
package com.pellevo.flymouse.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.SchemeDetail;

import java.util.List;

public class SchemeListAdapter extends BaseQuickAdapter<SchemeDetail, BaseViewHolder> {
    public SchemeListAdapter(@Nullable List<SchemeDetail> data) {
        super(R.layout.item_scheme, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchemeDetail item) {
        helper.setText(R.id.tv_title,item.getScheme().getName());
        // The price is formatted with the application's shared number format, after a ¥ prefix.
        helper.setText(R.id.tv_price,"¥ "+MyApplication.getInstance().getDf().format(item.getPrice()));
        RelativeLayout rl = helper.getView(R.id.rl) ;
        rl.setBackgroundResource(item.isChecked() ? R.drawable.red_storke : R.drawable.gray_storke);
    }
}
