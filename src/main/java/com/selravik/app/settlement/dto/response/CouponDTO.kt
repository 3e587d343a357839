/*
 * Holds one coupon from a settlement response. The dates, deduct amount and text fields are
 * nullable, and checkType and isShowDetail are var, so they can change after construction.
 * isShowDetail defaults to false when it is omitted. The companion object groups string constants
 * for coupon type, coupon state and check type.
 */
package com.selravik.app.settlement.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class CouponDTO(
    val beginDate: Long?,
    var checkType: String,
    val couponId: Int,
    val couponKey: String,
    val couponName: String,
    val couponState: String,
    val couponType: String,
    val deductAmount: Long?,
    val endDate: Long?,
    val ownerId: Int,
    val ownerType: Int,
    val preState: Int,
    val supportItems: List<Any>,
    val supportSkus: List<Any>,
    val usedBy: String,
    val userId: Int,
    val description: String?,
    /*时效*/
    val hints: String?,
    /*优惠券文案*/
    val couponManual: String?,
    var isShowDetail : Boolean = false
) {

    /**
     * Because these strings are const, the compiler inlines them into any Kotlin code that reads
     * them.
     */
    companion object {
        const val COUPON_TYPE_DEDUCT = "DEDUCT"
        const val COUPON_TYPE_DISCOUNT = "DISCOUNT"
        const val COUPON_TYPE_FREIGHT = "FREIGHT"

        const val COUPON_STATE_NOT_BEGIN = "NOT_BEGIN"
        const val COUPON_STATE_NOT_USE = "NOT_USE"
        const val COUPON_STATE_EXPIRED = "EXPIRED"
        const val COUPON_STATE_USED = "USED"
        const val COUPON_STATE_CANNOT_USE = "CANNOT_USE"

        const val CHECK_TYPE_USABLE = "USABLE"
        const val CHECK_TYPE_CHECKED = "CHECKED"
        const val CHECK_TYPE_UNABLE = "UNABLE"

    }
}
