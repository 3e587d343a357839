/*
 * Builds and shows a centred, modal prompt whose single button closes it. The constructor captures
 * the default display, build() inflates the layout and configures the Dialog, and show() does
 * nothing until build() has run. Back presses and outside touches are ignored, so the button is
 * the only way the user can dismiss it.
 */
package com.selravik.app.comm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.app.R;
import com.selravik.commonlib.utils.DpUtil;

public class WhatTaxpayerIdentificationNumberDialog {
    public Context context;
    public Display display;
    public Dialog dialog;
    public TextView knowButton;

    public WhatTaxpayerIdentificationNumberDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public WhatTaxpayerIdentificationNumberDialog build() {
        final View view = LayoutInflater.from(context).inflate(R.layout.what_taxpayer_identification_number_dialog, null);
        knowButton = view.findViewById(R.id.know);
        dialog = new Dialog(context, R.style.OpenSuccessDialogStyle);
        // Must follow the findViewById above, since binding needs knowButton to be set.
        bindClickListeners();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        final WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.dimAmount = 0.5f;
        // Width is the display width minus dp2px(106f), centred below, so the margin is shared by
        // both sides; the background is dimmed to half.
        layoutParams.width = display.getWidth() - DpUtil.dp2px(context, 106f);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);
        return this;
    }

    public void dismiss() {
        // Does nothing before build() or when the dialog is already hidden.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void bindClickListeners() {
       knowButton.setOnClickListener(new View.OnClickListener() {
           @Override
           @Instrumented
           public void onClick(View v) {
               VdsAgent.onClick(this, v);
               dismiss();
           }
       });
    }

    public void show() {
        // Skips when build() has not run or the dialog is already up, and reports each real show
        // to VdsAgent.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }
}
