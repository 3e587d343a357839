/*
 * Click listener that reports each click to the GrowingIO agent first and then finishes the
 * product detail activity it was built with.
 */
package com.selravik.productdetail

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class GiftClaimedBuyConditionCloseListener(private val activity: ProductDetailActivity) :
    View.OnClickListener {
    @Instrumented
    override fun onClick(view: View?) {
        VdsAgent.onClick(this, view)
        this.activity.finish()
    }
}
