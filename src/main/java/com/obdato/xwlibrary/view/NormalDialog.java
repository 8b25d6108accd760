/*
 * Builds a two-button confirm dialog from the dialog_login_out layout. The Builder collects
 * labels, hex colors, a message and listeners; create() inflates the layout, applies them with
 * defaults and wires the sure and cancel buttons. Every NormalDialog closes when the user touches
 * outside its window.
 */
package com.obdato.xwlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdato.xwlibrary.R;

public class NormalDialog extends Dialog {
    public NormalDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    public NormalDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Setter overloads that omit a label or color leave any earlier value in place, e.g.
     * setSUREBtn(listener) after setSUREBtn("Go", l) keeps the label Go.
     */
    public static class Builder {

        private Context context;
        private String cancelName, sureName;
        private String cancelNameColor, sureNameColor;
        private String message;
        /**
         * Overwritten by every create(), and the click handlers read this field at click time, so
         * call create() once per Builder.
         */
        private NormalDialog mDialog;
        /**
         * Listeners are read when a button is clicked, not when create() runs, so a setter called
         * after create() still changes what that button does.
         */
        private DialogInterface.OnClickListener chacelBtnClickListener, sureBtnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSUREBtn(DialogInterface.OnClickListener listener) {
            this.sureBtnClickListener = listener;
            return this;
        }

        public Builder setSUREBtn(String sureName, DialogInterface.OnClickListener listener) {
            this.sureName = sureName;
            this.sureBtnClickListener = listener;
            return this;
        }

        public Builder setSUREBtn(String sureName, String sureNameColor, DialogInterface.OnClickListener listener) {
            this.sureName = sureName;
            this.sureNameColor = sureNameColor;
            this.sureBtnClickListener = listener;
            return this;
        }

        public Builder setCHACELBtn(DialogInterface.OnClickListener listener) {
            this.chacelBtnClickListener = listener;
            return this;
        }

        public Builder setCHACELBtn(String cancelName, DialogInterface.OnClickListener listener) {
            this.cancelName = cancelName;
            this.chacelBtnClickListener = listener;
            return this;
        }

        public Builder setCHACELBtn(String cancelName, String cancelNameColor, DialogInterface.OnClickListener listener) {
            this.cancelName = cancelName;
            this.cancelNameColor = cancelNameColor;
            this.chacelBtnClickListener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public NormalDialog create() {
            mDialog = new NormalDialog(context, R.style.NormalDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_login_out, null);
            mDialog.addContentView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            TextView tvSure = layout.findViewById(R.id.tv_sure);
            // An empty or null label falls back to a built-in default text.
            tvSure.setText(TextUtils.isEmpty(sureName) ? "确定" : sureName);
            // Colors go through Color.parseColor, so they need a form such as #RRGGBB. A non-empty
            // string it cannot parse makes create() throw IllegalArgumentException. An empty or
            // null color falls back to the built-in default.
            tvSure.setTextColor(TextUtils.isEmpty(sureNameColor) ? Color.parseColor("#292929") : Color.parseColor(sureNameColor));
            TextView tvCancel = layout.findViewById(R.id.tv_cancel);
            tvCancel.setText(TextUtils.isEmpty(cancelName) ? "取消" : cancelName);
            tvCancel.setTextColor(TextUtils.isEmpty(cancelNameColor) ? Color.parseColor("#6e6e6e") : Color.parseColor(cancelNameColor));
            layout.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener set, the dialog is not dismissed automatically: the listener
                    // gets BUTTON_POSITIVE and must call dismiss() itself. Without one, the click
                    // only closes the dialog.
                    if (sureBtnClickListener != null) {
                        sureBtnClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        mDialog.dismiss();
                    }
                }
            });
            layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule for cancel, reporting BUTTON_NEGATIVE.
                    if (chacelBtnClickListener != null) {
                        chacelBtnClickListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        mDialog.dismiss();
                    }
                }
            });

            TextView tv_message = layout.findViewById(R.id.tv_message);
            tv_message.setText(message);

            mDialog.setContentView(layout);
            return mDialog;
        }

    }
}
