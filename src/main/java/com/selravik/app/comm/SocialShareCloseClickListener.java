/*
 * Click handler that dismisses the share dialog; shareDialog must be assigned before the first
 * click, or the handler throws.
 */
package com.selravik.app.comm;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SocialShareCloseClickListener implements View.OnClickListener {
    public SocialShareDialog shareDialog;

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        shareDialog.dismiss();
    }
}
