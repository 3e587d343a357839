/*
 * Click listener that sends each click to the GrowingIO agent and then finishes the product detail
 * activity given at construction.
 */
package com.selravik.productdetail

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class YearCardBuyConditionCloseListener(private val activity: ProductDetailActivity) :
    View.OnClickListener {
    @Instrumented
    override fun onClick(view: View?) {
        VdsAgent.onClick(this, view)
        this.activity.finish()
    }
}
