package com.pellevo.flymouse.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pellevo.flymouse.R;

//选择图片方式: 相册 / 拍照
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with a null root, so the size comes from setWidth/setHeight below, not from the
        // layout root.
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.popwindow_select_pic, null);
        // Both buttons share the caller's listener, which must tell them apart by view id. Only
        // cancel dismisses the window here.
        mMenuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //可点击, 点外面消失
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
