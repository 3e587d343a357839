/*
 * Click handler that reports each click to VdsAgent, then closes the assigned family-member
 * dialog.
 */
package com.selravik.app.comm.view.dialog;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WhatFamilyMemberCloseClickListener implements View.OnClickListener {
    /**
     * Must be assigned before any click reaches onClick.
     */
    public WhatFamilyMemberDialog dialog;

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        dialog.dismiss();
    }
}
