/*
 * Groups nullable text, image and flag fields for a help promotion, with value equality and copy
 * supplied by the data class.
 */
package com.selravik.common

import com.selravik.commonlib.NotProguard

/**
 * Only memberExclusive is non-null and defaults to false when omitted, while promoRules, the flags
 * and all other fields may be null.
 */
@NotProguard
data class HelpPromoRule(
    val backgroundColor: String?,
    val backgroundImg: String?,
    val channel: Int?,
    val helpImg: String?,
    val helpSlogan: String?,
    val heraldImg: String?,
    val newComerHelp: Boolean?,
    val posterImg: String?,
    val posterText: String?,
    val posterTitle: String?,
    val promoRules: List<String>?,
    val shareImg: String?,
    val shareTitle: String?,
    val memberExclusive: Boolean = false

)
