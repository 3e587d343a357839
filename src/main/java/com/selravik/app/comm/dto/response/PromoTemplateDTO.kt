package com.selravik.app.comm.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 活动参数模版: one template of a promotion type (promo/template/templates); a group-buy list
 * tab is opened per template id and titled with its name.
 */
@NotProguard
data class PromoTemplateDTO(
    /** 模版id */
    val id: Int,
    /** 模版名称 */
    val name: String?,
    /** 活动类型 */
    val promoType: Int?
)
