/*
 * Observes product SPU data and, for each non-null value, refreshes the promo poster, sends a
 * page-view event once, and applies the default SKU selection.
 */
package com.selravik.productdetail

import androidx.lifecycle.Observer
import com.selravik.gio.GIOHelper
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

internal class ProductDetailInfoObserver(private val activity: ProductDetailActivity) :
    Observer<ProductDetailResponseDTO.SpuBean> {
    override fun onChanged(t: ProductDetailResponseDTO.SpuBean?) {
        // Null values are ignored completely and leave the poster and SKU state unchanged.
        t?.let {
            // The poster rule is bound only after help data has loaded.
            if (this.activity.detailVM.helpNeed.value != null) {
                this.activity.promoPoster?.bindRule(this.activity.viewModel.helpNeed.value!!.rule)
            }
            this.activity.promoPoster?.loadProductImage(
                this.activity.firstImageUrl
            )
            // isTouchEnabled works as a run-once flag: only the first value seen while it is false
            // sends the page view and page variables.
            if (!activity.isTouchEnabled) {
                GIOHelper.trackProductDetailPageView("${it.spuId}", it.spuName)
                activity.setGioPageVariable("${it.spuId}", it.spuName)
                activity.isTouchEnabled = true
            }
            this.activity.applySkuDefault(t)
        }

    }
}
