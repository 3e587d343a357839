/*
 * Shows a dimmed, centred information dialog that cannot be cancelled and can be closed only with
 * its close button. The caller calls build() and then show(). dismiss and show do nothing while
 * the dialog is null or already in the requested state.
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
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.app.R;

public class WhatFamilyAccountDialog {
    public Context context;
    public Dialog dialog;

    public ImageView closeBtn;


    public WhatFamilyAccountDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
    }

    /**
     * Must be called before show. Listeners are bound before the content view is set.
     */
    public  WhatFamilyAccountDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.what_family_account_dialog, null);
        closeBtn = (ImageView) view.findViewById(R.id.closeBtn);

        dialog = new Dialog(context, R.style.OpenSuccessDialogStyle);
        bindListeners();
        // Back presses and outside touches are ignored, so closeBtn is the only way to close the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);//当点击灰色区域时候 是否允许取消
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // No width is set, so the window keeps the width its style gives it.
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        return this;
    }

    public void dismiss() {
        // This guard makes dismissing twice, or before build, do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void bindListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    public void show() {
        // The guard prevents a second show. VdsAgent is notified after the dialog appears.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }
}
