/*
 * Nested in RecommendRequest; recommendPosition is required, while spuIdList may be null.
 */
package com.selravik.productdetail.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class Query(
    val recommendPosition: String,
    val spuIdList: List<String>?
)
