/*
 * Pairs a pre-order id with its selected coupon keys, which may be null.
 */
package com.selravik.app.settlement.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class ChangeCouponDTO(
    public val preOrderId:String,
    public val selectedCouponKeys:List<String>?
) {

}
