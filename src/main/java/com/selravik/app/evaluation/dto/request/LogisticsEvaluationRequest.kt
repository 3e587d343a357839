/*
 * Logistics evaluation request; commentContent and star are required, and only commentImg can be
 * reassigned.
 */
package com.selravik.app.evaluation.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class LogisticsEvaluationRequest(
    val commentContent: String,
    var commentImg: String?,
    val orderId: String?,
    val orderLogisticsLabelList: List<String>?,
    val star: Int
)
