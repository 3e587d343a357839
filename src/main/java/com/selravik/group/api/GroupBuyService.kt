package com.selravik.group.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.group.dto.GroupPromoResponseDTO
import com.selravik.group.dto.PinTuanDetailDTO

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 拼团api service
 */
interface GroupBuyService {

    /**
     * 查询拼团活动列表
     */
    @GET("promo/groupBuy/queryGroupBuySpuPage")
    fun fetchGroupBuySpuPage(
        @Query("templateId") templateId: Int?,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("offset") offset: Int?,
        @Query("query") query: Any?
    ): Observable<HGPageBaseDTO<GroupPromoResponseDTO>>

    /**
     * 拼团详情
     * @param groupId 团号
     * @return 成功回执DATA 团详情
     */
    @GET("promo/groupBuy/groupBuySpuDetail")
    suspend fun fetchGroupBuySpuDetail(
        @Query("groupId") groupId: String
    ): HGBaseDTO<PinTuanDetailDTO>

}
