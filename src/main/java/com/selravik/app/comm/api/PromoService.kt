/*
 * A Retrofit interface that posts the promo type as a form field and suspends until the list of
 * promo parameter templates arrives; the result may be null.
 */
package com.selravik.app.comm.api

import com.selravik.app.comm.dto.response.PromoTemplateDTO
import com.selravik.commonlib.network.hg.HGBaseDTO
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PromoService {

    /**
     * 获取活动参数模版
     */
    @FormUrlEncoded
    @POST("promo/template/templates")
    suspend fun getPromoTemplates(
        @Field("promoType")
        promoType: Int
    ): HGBaseDTO<List<PromoTemplateDTO>>?
}
