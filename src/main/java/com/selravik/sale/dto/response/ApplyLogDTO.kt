/*
 * Holds an after-sale application's images, return reason and its description.
 */
package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class ApplyLogDTO(
    val imgUrl: List<String>, // 图片
    val returnReason: String, // 申请售后原因
    val returnReasonDesc: String, // 申请售后原因描述
)
