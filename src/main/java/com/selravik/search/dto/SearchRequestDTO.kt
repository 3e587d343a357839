/*
 * Paged search request that wraps one query with its page and size.
 */
package com.selravik.search.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class SearchRequestDTO(
    var page: Long,
    var query: QueryRequestDTO,
    var size: Long
)
