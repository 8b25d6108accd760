/*
 * Builds the spec picker list: type 0 rows show a config's options as single-choice tags, and type
 * 1 rows show a quantity stepper. Tag taps rewrite the checked flags of the item's child list in
 * place, then call the listener, so the host reads the new choice from the same Config objects.
 * The stepper writes the chosen quantity to the public currentCount field for the host to read.
 */
package com.pellevo.flymouse.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.view.flowtaglayout.FlowTagLayout;
import com.obdato.xwlibrary.view.flowtaglayout.OnTagClickListener;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.bean.ChildConfig;
import com.pellevo.flymouse.bean.Config;
import com.pellevo.flymouse.ui.activity.ChooseProductTypeActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeAdapter extends BaseMultiItemQuickAdapter<Config, BaseViewHolder> {

    /**
     * Called after each tag tap, once the checked flags have been updated.
     */
    ChooseProductTypeActivity.OnConfigChangeListener listener;
    List<String> currentList = new ArrayList<>();
    
    /**
     * Latest quantity from the stepper, starting at 1; the minus button never takes it below 1.
     */
    public int currentCount = 1;

    public ProductTypeAdapter(List<Config> data, ChooseProductTypeActivity.OnConfigChangeListener listener) {
        super(data);
        this.listener = listener;
        
        addItemType(0, R.layout.item_product_type_radiobutton);
        addItemType(1, R.layout.item_product_type_count);
    }

    @Override
    protected void convert(BaseViewHolder helper, Config item) {

        switch (helper.getItemViewType()) {
            case 0:

                helper.setText(R.id.tv_title, item.getTitle());

                FlowTagLayout flowTagLayout = helper.getView(R.id.flowlayout);
                // single-choice tag mode
                flowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
                // A new TagAdapter is made on each bind and filled with this config's children.
                TagAdapter adapter = new TagAdapter(mContext);
                flowTagLayout.setAdapter(adapter);
                adapter.onlyAddAll(item.getChild());
                flowTagLayout.setOnTagClickListener(new OnTagClickListener() {
                    @Override
                    public void onItemClick(FlowTagLayout parent, View view, int position) {
                        // Clearing every flag before checking the tapped child leaves exactly one
                        // child of this config checked.
                        for (ChildConfig child : item.getChild()) {
                            child.setChecked(false);
                        }
                        item.getChild().get(position).setChecked(true);
                        adapter.notifyDataSetChanged();
                        listener.onConfigChange();
                    }
                });

                break;
            case 1:

                helper.setText(R.id.tv_title, item.getTitle());

                ImageView ivReduce = helper.getView(R.id.iv_reduce);
                ImageView ivAdd = helper.getView(R.id.iv_add);
                final TextView tvCount = helper.getView(R.id.tv_count);

                ivReduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The current quantity is parsed back from the TextView text, so that text
                        // must stay a plain integer.
                        int count = Integer.valueOf(tvCount.getText().toString());

                        // At 1 the minus button holds the count at 1; above that it steps down,
                        // e.g. 3 becomes 2.
                        if (count == 1) {
                            tvCount.setText("1");
                            currentCount = 1;
                        } else {
                            count--;
                            tvCount.setText(count + "");
                            currentCount = count;
                        }

                    }
                });
                
                ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap adds one with no upper limit, e.g. 4 becomes 5, and the new
                        // value is copied to currentCount.
                        int count = Integer.valueOf(tvCount.getText().toString());
                        count++;
                        tvCount.setText(count + "");
                        
                        currentCount = count;
                        
                    }
                });
                
                break;
        }
    }
}
