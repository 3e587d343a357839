/*
 * Holds an amount, begin and end dates and state, all nullable.
 */
package com.selravik.home.vlayout.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class FreeChargeCardsDTO(
    val amount: Long?,
    val freeChargeBeginDate: Long?,
    val freeChargeEndDate: Long?,
    val state: Int?
)
