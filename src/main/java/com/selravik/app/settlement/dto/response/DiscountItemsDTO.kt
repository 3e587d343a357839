/*
 * Holds one discount line, with an optional amount, name and time-limit hint.
 */
package com.selravik.app.settlement.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class DiscountItemsDTO(
    /*金额*/
    val amount: Long?,
    val name: String?,
    val hints : String? /*时效*/


)
