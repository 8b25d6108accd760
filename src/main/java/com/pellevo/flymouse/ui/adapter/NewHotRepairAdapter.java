package com.pellevo.flymouse.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obdato.xwlibrary.base.BaseListAdapter;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.HotRepairResponse;
import com.pellevo.flymouse.ui.activity.MainOneKeyActivity;

import java.util.List;

public class NewHotRepairAdapter extends BaseListAdapter<HotRepairResponse.HotRepair> {
    Activity activity;

    public NewHotRepairAdapter(Activity activity, @Nullable List<HotRepairResponse.HotRepair> data) {
        super(activity);
        this.data = data;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_repair, parent, false);
        convert(new BaseViewHolder(view), data.get(position));
        return view;
    }

    protected void convert(BaseViewHolder helper, HotRepairResponse.HotRepair item) {
        // Tapping the row opens MainOneKeyActivity in question-detail mode, with the whole item
        // under "repair". HotRepair therefore has to stay Serializable.
        helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainOneKeyActivity.class);
                intent.putExtra("isQuestionDetail", true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("repair", item);
                intent.putExtras(bundle);
                // The activity starts it, not the adapter, so the result for request code 1001
                // comes back to that activity.
                activity.startActivityForResult(intent, 1001);
            }
        });

        // With no scheme, the three texts keep the layout defaults. When there is one, getModel()
        // and getScheme() are used without checks.
        if (item.getRepairHasScheme() != null) {
            helper.setText(R.id.tv_name, item.getRepairHasScheme().getModel().getName());
            helper.setText(R.id.tv_type, item.getRepairHasScheme().getScheme().getName());
            helper.setText(R.id.tv_price, "¥" + MyApplication.getInstance().getDf().format(item.getRepairHasScheme().getPrice()));

        }


    }
}
