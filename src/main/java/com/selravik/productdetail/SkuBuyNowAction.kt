/*
 * Forwards a chosen SKU and quantity to the activity's buyAction, with the third argument false.
 */
package com.selravik.productdetail

import com.selravik.productdetail.dto.response.ProductDetailResponseDTO.SpuBean

class SkuBuyNowAction(
    private val activity: ProductDetailActivity
) : (SpuBean.SkuListBean?, Int) -> Unit {

    override fun invoke(skuBean: SpuBean.SkuListBean?, num: Int) {
        activity.buyAction(skuBean, num, false)
    }
}
