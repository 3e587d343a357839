/*
 * Holds one entry that has a code, a priority, a type and a value, and belongs to a group.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class ItemListResponseDTO(
    //编码
    var code: String,
    //优先级
    var priority: Int,
    var type: Int,
    //值
    var value: String,
    val group: String
)
