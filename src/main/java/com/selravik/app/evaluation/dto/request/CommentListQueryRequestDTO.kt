/*
 * Filter for a comment list query; every field may be null.
 */
package com.selravik.app.evaluation.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class CommentListQueryRequestDTO(
    val sourceType: String?,

    val sortFlag: String?,
    val spuId: Long?,
)
