/*
 * Handles a SKU pick: a null SKU is ignored, otherwise the activity's hasSkuInfo is set and the
 * view model's selectSku is called with true.
 */
package com.selravik.productdetail

import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

class SkuSelectedListener(
    private val activity: ProductDetailActivity
) : (ProductDetailResponseDTO.SpuBean.SkuListBean?) -> Unit {

    override fun invoke(skuListBean: ProductDetailResponseDTO.SpuBean.SkuListBean?) {
        skuListBean?.let { skuBean ->
            if (!activity.hasSkuInfo) {
                activity.hasSkuInfo = true
            }
            activity.detailViewModel.selectSku(true, skuBean)
        }
    }
}
