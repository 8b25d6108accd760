/*
 * Supplies the phone repair detail layout to the base activity and leaves its setup hook empty.
 */
package com.pellevo.flymouse.ui.activity;

import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;

public class PhoneRepairDetailActivity extends AppActivity {
    @Override
    protected int initLayout() {
        return R.layout.activity_phone_repair_detail;
    }


    @Override
    protected void init() {

    }
}
