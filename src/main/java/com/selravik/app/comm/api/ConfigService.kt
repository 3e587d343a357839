/*
 * A Retrofit interface with one suspend call that fetches a paged list of app-setting items for a
 * group; the result may be null.
 */
package com.selravik.app.comm.api

import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.home.dto.response.ItemListResponseDTO
import retrofit2.http.GET
import retrofit2.http.Query

interface ConfigService {

    @GET("content/appSetting/itemList")
    suspend fun getItemList(
        @Query("group")
        group: String
    ): HGPageBaseDTO<ItemListResponseDTO>?
}
