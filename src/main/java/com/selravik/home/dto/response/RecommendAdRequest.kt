/*
 * Paged request that wraps a RecommendQuery filter.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class RecommendAdRequest(
    val page: Long,
    val size: Long,
    val query: RecommendQuery
)
