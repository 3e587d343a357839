/*
 * Carries a user name and an integer type code.
 */
package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
class PreSubmitAfterSalesResponseDTO(
    var masterUserName: String,
    var type: Int
)
