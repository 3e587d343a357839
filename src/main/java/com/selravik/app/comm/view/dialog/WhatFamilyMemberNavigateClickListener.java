/*
 * Click handler that reports the click, opens the family-member page through ARouter, then closes
 * the assigned dialog.
 */
package com.selravik.app.comm.view.dialog;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WhatFamilyMemberNavigateClickListener implements View.OnClickListener {
    public WhatFamilyMemberDialog dialog;

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        ARouter.getInstance().build("/pages/family-member/family-member").navigation();
        // Navigation is started before the dismiss, and dialog must be assigned before any click.
        dialog.dismiss();
    }
}
