/*
 * Request body shared by the after-sale pre-submit and final apply calls in SaleService, and every
 * field is non-null.
 */
package com.selravik.sale.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class ApplyAfterSaleServiceRequestDTO(
    var applicant: String,
    var isArrival: Boolean,
    var mobile: String,
    var orderNo: Long,
    var returnReasonId: Long,
    var serviceNo: String,
    var imgUrl: List<String>,
    var returnReasonDesc: String
)
