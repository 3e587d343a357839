/*
 * Carries a pre-order id and the coupon keys selected for it.
 */
package com.selravik.app.settlement.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class PreviewCouponRequestDTO(
    val preOrderId: String,
    val selectedCouponKeys: List<String>
)
