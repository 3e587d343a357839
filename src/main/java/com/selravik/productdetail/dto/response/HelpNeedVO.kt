/*
 * Carries the SKU, promo id and help rule a help-promo share needs; all start null.
 */
package com.selravik.productdetail.dto.response

import com.selravik.common.HelpPromoRule
import com.selravik.commonlib.NotProguard

/**
 * 助力活动分享所需信息
 */
@NotProguard
class HelpNeedVO {
    var skuId: Long? = null
    var promoId: Int? = null
    var helpPromoRule: HelpPromoRule? = null
}
