/*
 * Guards a buy that uses buyAction's third argument true, with the group-buy check wrapping the
 * buy as its callback.
 */
package com.selravik.productdetail

import com.selravik.commonlib.utils.ToastUtils
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO.SpuBean

class SkuPurchaseNumValidator(
    private val activity: ProductDetailActivity
) : (SpuBean.SkuListBean?, Int) -> Unit {

    override fun invoke(spuBean: SpuBean.SkuListBean?, num: Int) {
        // Example: num 2 only shows a bottom toast saying one item per purchase, while num 1 goes
        // on to checkGroupBuy.
        if (num > 1) {
            ToastUtils.showBottomToast(activity.applicationContext, "每次只能购买一件")
        } else {
            activity.checkGroupBuy { activity.buyAction(spuBean, num, true) }
        }
    }
}
