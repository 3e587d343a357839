/*
 * Retrofit interface that posts an API event record as the request body and returns it wrapped in
 * HGBaseDTO.
 */
package com.selravik.common.api

import com.selravik.common.ApiEventDTO
import com.selravik.commonlib.network.hg.HGBaseDTO

import retrofit2.http.Body
import retrofit2.http.POST

interface CommonService {
    @POST("product/apiEventRecord/addAPiMQEvent")
    suspend fun addApiEvent(
        @Body apiEventDTO: ApiEventDTO,
    ): HGBaseDTO<ApiEventDTO>
}
