package com.pellevo.flymouse.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellevo.flymouse.R;

public class PhoneInfoActivity_ViewBinding<T extends PhoneInfoActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  @UiThread
  public PhoneInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSystemVersion = Utils.findRequiredViewAsType(source, R.id.tv_system_version, "field 'tvSystemVersion'", TextView.class);
    target.tvPhoneModel = Utils.findRequiredViewAsType(source, R.id.tv_phone_model, "field 'tvPhoneModel'", TextView.class);
    target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", TextView.class);
    target.tvPhoneName = Utils.findRequiredViewAsType(source, R.id.tv_phone_name, "field 'tvPhoneName'", TextView.class);
    target.tvTotalCapacity = Utils.findRequiredViewAsType(source, R.id.tv_total_capacity, "field 'tvTotalCapacity'", TextView.class);
    target.tvUseableCapacity = Utils.findRequiredViewAsType(source, R.id.tv_useable_capacity, "field 'tvUseableCapacity'", TextView.class);
    target.tvElectricQuantity = Utils.findRequiredViewAsType(source, R.id.tv_electric_quantity, "field 'tvElectricQuantity'", TextView.class);
    target.tvRunTime = Utils.findRequiredViewAsType(source, R.id.tv_run_time, "field 'tvRunTime'", TextView.class);
    target.tvScreenType = Utils.findRequiredViewAsType(source, R.id.tv_screen_type, "field 'tvScreenType'", TextView.class);
    target.tvScreenSize = Utils.findRequiredViewAsType(source, R.id.tv_screen_size, "field 'tvScreenSize'", TextView.class);
    target.tvResolutionRatio = Utils.findRequiredViewAsType(source, R.id.tv_resolution_ratio, "field 'tvResolutionRatio'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvSystemVersion = null;
    target.tvPhoneModel = null;
    target.tvBattery = null;
    target.tvPhoneName = null;
    target.tvTotalCapacity = null;
    target.tvUseableCapacity = null;
    target.tvElectricQuantity = null;
    target.tvRunTime = null;
    target.tvScreenType = null;
    target.tvScreenSize = null;
    target.tvResolutionRatio = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
