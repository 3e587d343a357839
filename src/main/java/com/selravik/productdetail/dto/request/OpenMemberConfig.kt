/*
 * Immutable data class holding four non-null strings and a Long vipPrice.
 */
package com.selravik.productdetail.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class OpenMemberConfig(
    val savePrefix: String,
    val yearMemberSavePrefix: String,
    val savePostfix: String,
    val discountDesc: String,
    val vipPrice: Long
)
