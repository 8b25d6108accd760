/*
 * Confirmation screen shown after a submission, filled from up to three serializable extras: a
 * repair entry, a phone model and a set of recycle rules. Which extras are present decides what
 * the image and the two text lines show. The buttons go back, return RESULT_OK to the caller along
 * with the recycle flag, or hand off to the application's main screen.
 */
package com.pellevo.flymouse.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;
import com.pellevo.flymouse.base.MyApplication;
import com.pellevo.flymouse.bean.HotRepairResponse;
import com.pellevo.flymouse.bean.MobileModel;
import com.pellevo.flymouse.bean.RecycleOrderResponse;
import com.pellevo.flymouse.bean.SubmitModelRules;
import com.pellevo.flymouse.util.ImageUrlUtil;

public class SubmitSuccessActivity extends AppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    HotRepairResponse.HotRepair hotRepair;
    MobileModel cellPhone;
    SubmitModelRules submitModelRules;

    @Override
    protected int initLayout() {
        return R.layout.activity_submit_success;
    }

    @Override
    protected void init() {
        tvTitle.setText("提交成功");

        // Each extra is null when the launching intent did not include it, and that null is what
        // the branches below test.
        hotRepair = (HotRepairResponse.HotRepair) getIntent().getSerializableExtra("hotRepair");
        cellPhone = (MobileModel) getIntent().getSerializableExtra("cellPhone");
        submitModelRules = (SubmitModelRules) getIntent().getSerializableExtra("submitModelRules");

        // Repair case: the image, brand and scheme all come from the repair entry's scheme and
        // model.
        if(hotRepair!=null && cellPhone==null){
            Glide.with(this).load(ImageUrlUtil.getImgUrl(hotRepair.getRepairHasScheme().getModel().getIconImg())).into(iv);
            tvName.setText("手机品牌：" + hotRepair.getRepairHasScheme().getModel().getName());
            tvInfo.setText("维修方案:" + hotRepair.getRepairHasScheme().getScheme().getName());
        }
        else if(hotRepair==null && cellPhone!=null && submitModelRules==null){
            Glide.with(this).load(ImageUrlUtil.getImgUrl(cellPhone.getIconImg())).into(iv);
            tvName.setText("手机品牌：" + cellPhone.getName());
            tvInfo.setText("维修方案:暂无");
        }
        else if(cellPhone!=null && submitModelRules!=null){
            Glide.with(this).load(ImageUrlUtil.getImgUrl(cellPhone.getIconImg())).into(iv);
            tvName.setText("手机品牌：" + cellPhone.getName());
            String info = "";
            for (RecycleOrderResponse.Rule rule : submitModelRules.getDetails()) {
                info += rule.getRuleDetail()+"|";
            }
            // Removes the trailing separator; for example, details A and B build "A|B|", which
            // becomes "A|B". With no rules the string is empty, and max keeps the end index at 0
            // instead of -1.
            tvInfo.setText("基本信息:" + info.substring(0,Math.max(info.length()-1,0)));
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_2_order_list, R.id.tv_2_main})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_2_order_list:
                Intent intent = new Intent();
                // Passes back the isRecycle flag from the launching intent, false if it was
                // absent, for the caller to read with RESULT_OK.
                intent.putExtra("isRecycle",getIntent().getBooleanExtra("isRecycle",false));
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_2_main:
                // Leaves through the application's goMain without setting a result.
                MyApplication.getInstance().goMain();
                break;
        }
    }
}
