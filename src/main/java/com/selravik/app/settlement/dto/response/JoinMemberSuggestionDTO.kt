package com.selravik.app.settlement.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 建议开通的会员: the savings items a membership would bring to this order.
 */
@NotProguard
data class JoinMemberSuggestionDTO(
    /** 开通会员可省金额 */
    var saveAmount: Long?,
    /** 省钱明细 */
    var discountItems: List<DiscountItemsDTO>?
)
