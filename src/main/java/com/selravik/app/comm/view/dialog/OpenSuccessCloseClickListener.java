/*
 * Click handler that closes the dialog held in its field, which must be set before any click
 * arrives.
 */
package com.selravik.app.comm.view.dialog;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OpenSuccessCloseClickListener implements View.OnClickListener {
    public OpenSuccessDialog dialog;

    @Override // android.view.View.OnClickListener
    @Instrumented
    public void onClick(View v) {
        // The click is reported to VdsAgent first.
        VdsAgent.onClick(this, v);
        dialog.dismissDialog();
    }
}
