/*
 * Fetches an invite code for the current spu and sku inside the given coroutine config, then hands
 * the result and the isPoster flag to the activity for sharing.
 */
package com.selravik.productdetail

import com.selravik.extensions.requireSuccessData
import com.selravik.app.comm.api.WXCodeSevice
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig

/**
 * 获取拉新分享卡
 * 口令、海报链接
 */
class GetHelpPromoCodeAction(
    private val activity: ProductDetailActivity,
    private val isPoster:Boolean
) {

    fun runHelpPromoCode(config: CoroutineScopeConfig) {
        config.tryBlock {
            // spuId is read from detailViewModel and skuId from helpNeedViewModel; a null id
            // becomes 0, but a null helpNeed value throws inside tryBlock.
            val spuId = activity.detailViewModel.helpNeed.value!!.spuId?:0L
            val skuId = activity.helpNeedViewModel.helpNeed.value!!.skuId?:0L
            val inviteCodeDto = ApiServiceProvider.instance.getService(WXCodeSevice::class.java)
                .getInviteCodeAsync(spuId, skuId).requireSuccessData()
            activity.shareHelpPromo(inviteCodeDto,isPoster)
        }

        // The registered handler does nothing with the error, so a failed request ends without
        // sharing or any notice.
        config.catchBlock(autoCancel = true, handler = GetHelpPromoCodeErrorHandler::handleError)
    }

}
