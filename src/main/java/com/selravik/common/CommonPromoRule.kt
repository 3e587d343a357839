/*
 * Holds five nullable image URL strings for one promotion rule, so callers must null-check each
 * before loading it.
 */
package com.selravik.common

import com.selravik.commonlib.NotProguard

@NotProguard
data class CommonPromoRule(
    val detailImgUrl: String?,
    val largeImgUrl: String?,
    val listImgUrl: String?,
    val mediumImgUrl: String?,
    val smallImgUrl: String?
)
