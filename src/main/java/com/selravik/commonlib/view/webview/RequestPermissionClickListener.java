/*
 * On a click, asks for the one permission held in permission, from the host activity of
 * javaMethod's web view page, tagged with requestCode so the result can be matched.
 */
package com.selravik.commonlib.view.webview;

import android.view.View;

import androidx.core.app.ActivityCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class RequestPermissionClickListener implements View.OnClickListener {

    public String permission;

    public int requestCode;

    /**
     * Must be set before any click, because onClick reaches the host activity through its webView.
     */
    public JavaMethod javaMethod;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        ActivityCompat.requestPermissions(javaMethod.webView.getPage().getHostActivity(), new String[]{this.permission}, this.requestCode);
    }
}
