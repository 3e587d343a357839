/*
 * POST body for fetchRecommendSpus, pairing Long paging values with a Query.
 */
package com.selravik.productdetail.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class RecommendRequest(
    val page: Long,
    val size: Long,
    val query: Query
)
