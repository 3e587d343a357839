/*
 * Request body that pairs an optional query with page and size.
 */
package com.selravik.community.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class ArticleListRequestDTO(
    var query: ArticleQueryRequestDTO?,
    val page: Int,
    val size: Int
)
