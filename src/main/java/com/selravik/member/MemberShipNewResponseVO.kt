/*
 * Holds one membership offer's price, average price, months, type, SKU, tag, name, promotion id
 * and optional activity; only the activity is read-only.
 */
package com.selravik.member

import com.selravik.commonlib.NotProguard
import com.selravik.member.dto.response.OpenActivityDTO

@NotProguard
data class MemberShipNewResponseVO(
    var price: Long?,
    var avgPrice: Long?,
    var months: Int?,
    var type: Long,
    var skuId: Long?,
    var tag: String?,
    var name: String?,
    var promotionId: Int?,
    val activityVO: OpenActivityDTO?
)
