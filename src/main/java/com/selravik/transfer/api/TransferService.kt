package com.selravik.transfer.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.transfer.dto.PhoneNumInfoDto
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 手机充值接口
 */
interface TransferService {

    /**
     * 查询号码归属地及运营商
     */
    @GET("mobile/recharge/phoneInfo")
    suspend fun queryPhoneNumInfo(@Query("mobile") mobile: String): HGBaseDTO<PhoneNumInfoDto>
}
