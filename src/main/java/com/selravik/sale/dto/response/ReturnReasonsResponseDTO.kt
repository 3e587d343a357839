/*
 * Describes one return reason with its id, text and a type code from 0 to 3.
 */
package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
class ReturnReasonsResponseDTO(
    var id: Long,
    var reason: String,
    var type: Int//0仅退款，1退货退款，2退货，3缺少/少发
)
