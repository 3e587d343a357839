/*
 * Holds optional image and text settings for member, right, coupon and comment promo slots.
 */
package com.selravik.app.evaluation.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class CommentPromoConfig(
    val openMemberImg: String?,
    val rightImg: String?,
    val couponImg: String?,
    val openMemberText: String?,
    val commentText: String?
)
