/*
 * Fetches the promo templates for a channel id from PromoService. The !! throws if the call
 * returns null, and otherwise the response goes through requireSuccessData to get the list.
 */
package com.selravik.group

import com.selravik.extensions.requireSuccessData
import com.selravik.app.comm.api.PromoService
import com.selravik.app.comm.dto.response.PromoTemplateDTO
import com.selravik.config.ApiServiceProvider

class PromoTemplateRepository {
    suspend fun getPromoTemplates(channelId: Int): List<PromoTemplateDTO>? {
        return ApiServiceProvider.getService(PromoService::class.java)
            .getPromoTemplates(channelId)!!.requireSuccessData()
    }
}
