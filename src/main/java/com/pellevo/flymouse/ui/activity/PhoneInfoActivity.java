/*
 * Fills a device-info screen once, in init, from Build constants and AppUtil helpers: model,
 * system version, battery percentage, storage sizes, screen size, resolution and time since boot.
 * Nothing refreshes after init, and the back arrow just finishes.
 */
package com.pellevo.flymouse.ui.activity;

import android.os.Build;
import android.os.SystemClock;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdato.xwlibrary.utils.AppUtil;
import com.obdato.xwlibrary.utils.DateUtil;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.AppActivity;

public class PhoneInfoActivity extends AppActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone_model)
    TextView tvPhoneModel;
    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.tv_phone_name)
    TextView tvPhoneName;
    @BindView(R.id.tv_total_capacity)
    TextView tvTotalCapacity;
    @BindView(R.id.tv_useable_capacity)
    TextView tvUseableCapacity;
    @BindView(R.id.tv_electric_quantity)
    TextView tvElectricQuantity;
    @BindView(R.id.tv_run_time)
    TextView tvRunTime;
    @BindView(R.id.tv_screen_type)
    TextView tvScreenType;
    @BindView(R.id.tv_screen_size)
    TextView tvScreenSize;
    @BindView(R.id.tv_resolution_ratio)
    TextView tvResolutionRatio;
    @BindView(R.id.tv_system_version)
    TextView tvSystemVersion;


    @Override
    protected int initLayout() {
        return R.layout.activity_phone_info;
    }

    @Override
    protected void init() {
        tvTitle.setText("我的设备");
        // The battery level is read separately here and again for tvElectricQuantity, so the two
        // values are taken at slightly different moments.
        tvBattery.setText(
                AppUtil.getPhoneResidueBattery(this) + "%电量  预计可用时间：");
        tvSystemVersion.setText("ANDROID  " + Build.VERSION.RELEASE);
        tvPhoneName.setText(Build.MANUFACTURER.toUpperCase() + "  " + Build.MODEL);
        tvPhoneModel.setText(Build.MANUFACTURER.toUpperCase() + "  " + Build.MODEL);
        // "%.1f" rounds to one decimal using the default locale, so 5.46 becomes "5.5".
        tvScreenSize.setText(String.format("%.1f", AppUtil.getScreenSize(this))+"英寸");
        // elapsedRealtime counts milliseconds since boot, deep sleep included, so this shows
        // uptime as DateUtil formats it.
        tvRunTime.setText(DateUtil.geTimeDifference(SystemClock.elapsedRealtime()));
        tvElectricQuantity.setText(AppUtil.getPhoneResidueBattery(this) + "%");
        tvTotalCapacity.setText(AppUtil.getSDTotalSize(this));
        tvUseableCapacity.setText(AppUtil.getSDAvailableSize(this));
        // Joins width and height with "*" in that order, for example "1080*1920".
        tvResolutionRatio.setText(AppUtil.getDeviceWidth(this) + "*" + AppUtil.getDeviceHeight(this));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
