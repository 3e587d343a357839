/*
 * Holds one promotion's dates, title, rule objects, image and price label styling, all nullable.
 */
package com.selravik.common

import com.selravik.commonlib.NotProguard

@NotProguard
data class PromoInfo(
    val beginDate: Long?,
    val name: String?,// 活动标题
    val commonPromoRule: CommonPromoRule?,
    val endDate: Long?,
    val helpPromoRule: HelpPromoRule?,
    val imgUrl: String?,
    val priceColor: String?,
    val priceLabel: String?,
    val type: Int?
)
