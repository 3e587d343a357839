/*
 * LiveData observer that finishes the product detail activity on every emission, whether true,
 * false or null.
 */
package com.selravik.productdetail

import androidx.lifecycle.Observer

internal class ProductDetailFinishObserver(private val activity: ProductDetailActivity) :
    Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        finishActivity()
    }

    private fun finishActivity() {
        this.activity.finish()
    }
}
