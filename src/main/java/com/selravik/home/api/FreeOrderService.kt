/*
 * Declares a Retrofit suspend GET on freeCharge/rights that returns the free-order rights wrapped
 * in HGBaseDTO.
 */
package com.selravik.home.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.home.vlayout.dto.FreeOrderDTO
import retrofit2.http.GET

interface FreeOrderService {

    @GET("freeCharge/rights")
    suspend fun getFreeOrderRights(): HGBaseDTO<FreeOrderDTO>
}
