/*
 * A click listener whose only work is reporting each click to VdsAgent.onClick; nothing else
 * happens.
 */
package com.selravik.commonlib.view.webview;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class NoActionClickListener implements View.OnClickListener {

   @Override
   @Instrumented
   public void onClick(View v) {
      VdsAgent.onClick(this, v);
   }
}
