/*
 * Builds a payment-success dialog that closes when the user taps outside it. Its nested Builder
 * inflates the dialog_pay_success layout into a new dialog styled with NormalDialog; call
 * create(), then show the result.
 */
package com.pellevo.flymouse.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellevo.flymouse.R;

public class PaySuccessDialog extends Dialog {

    public PaySuccessDialog(Context context) {
        super(context);
        // Tapping outside the dialog's window cancels and dismisses it.
        this.setCanceledOnTouchOutside(true);
    }

    public PaySuccessDialog(Context context, int theme) {
        super(context, theme);
        this.setCanceledOnTouchOutside(true);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each create() call replaces this with a fresh dialog instance.
         */
        private PaySuccessDialog mDialog;

        public PaySuccessDialog create() {
            // instantiate the dialog with the custom Theme
            mDialog = new PaySuccessDialog(context, R.style.NormalDialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            // With a null parent, the root's XML layout params are not applied, so full-size
            // params are passed explicitly next.
            View layout = inflater.inflate(R.layout.dialog_pay_success, null);
            mDialog.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            mDialog.setContentView(layout);
            return mDialog;
        }
    }
}
