/*
 * Request filters for a search query, all nullable, kept from ProGuard renaming.
 */
package com.selravik.search.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class QueryRequestDTO(
    var brandId: Long?,
    var keywords: String?,
    var expensive: Boolean?,
    var sort: String?,
    var categoryIds: List<Long>?
)
