/*
 * Callback that configures a CoroutineScopeConfig to post an ApiEventDTO through CommonService and
 * save the returned value as the activity's share URL. invoke only registers the try and catch
 * blocks, so the request runs whenever the config runs them.
 */
package com.selravik.productdetail

import com.selravik.extensions.requireSuccessData
import com.selravik.common.ApiEventDTO
import com.selravik.common.api.CommonService
import com.selravik.coroutines.CoroutineScopeConfig

internal class PostEventRequest(
    private val activity: ProductDetailActivity,
    private val commonService: CommonService,
    private val apiEventDTO: ApiEventDTO
) : Function1<CoroutineScopeConfig, Unit> {
    override fun invoke(config: CoroutineScopeConfig) {
        requestPostEvent(config)
    }

    private fun requestPostEvent(coroutineScopeConfig: CoroutineScopeConfig) {
        coroutineScopeConfig.setTryBlock(tryBlock = {
            val resultTaskNumData =
                commonService.addApiEvent(apiEventDTO)
            val taskNumBean = resultTaskNumData.requireSuccessData()
            activity.shareUrl = taskNumBean?.value?.toString() ?: ""
        })
        // On failure the share URL is cleared and no error toast is shown.
        coroutineScopeConfig.setCatchBlock(showToast = false, catchBlock = {
            activity.shareUrl = ""
        })
    }
}
