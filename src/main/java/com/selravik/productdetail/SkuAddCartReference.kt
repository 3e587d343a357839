/*
 * Two-argument callback that forwards the chosen SKU, which may be null, and the quantity straight
 * to the activity's addCartData.
 */
package com.selravik.productdetail

import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

class SkuAddCartReference(
    private val receiver: ProductDetailActivity
) : (ProductDetailResponseDTO.SpuBean.SkuListBean?, Int) -> Unit {

    override fun invoke(skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean?, num: Int) {
        receiver.addCartData(skuBean, num)
    }
}
