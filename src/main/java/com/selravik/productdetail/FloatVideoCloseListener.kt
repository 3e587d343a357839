/*
 * Close-click handler for the floating video: it reports the click to the GrowingIO VdsAgent, then
 * removes the float video and only afterwards finishes the page.
 */
package com.selravik.productdetail

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class FloatVideoCloseListener(
    private val activity: ProductDetailActivity
) : View.OnClickListener {

    @Instrumented
    override fun onClick(view: View?) {
        VdsAgent.onClick(this, view)
        activity.removeFloatVideo()
        activity.finishPage()
    }
}
