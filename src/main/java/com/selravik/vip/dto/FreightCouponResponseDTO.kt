package com.selravik.vip.dto

import com.selravik.commonlib.NotProguard

/**
 * FreightCouponResponseDTO.class desc:优惠券调用接口返回体
 */
@NotProguard
data class FreightCouponResponseDTO(
    /**
     * 卡券面额
     */
    var price: Long,
    /**
     * 到期时间
     */
    var expirationDate: String,
    /**
     * 是否使用过
     */
    var used: String,
)
