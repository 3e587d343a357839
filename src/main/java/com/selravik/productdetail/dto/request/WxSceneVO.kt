/*
 * Mutable holder whose two fields both default to null, so WxSceneVO() is valid.
 */
package com.selravik.productdetail.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
class WxSceneVO(
    var spuId: Long? = null, // 商品id
    var vipInvCode: String? = null // 邀请码
)
