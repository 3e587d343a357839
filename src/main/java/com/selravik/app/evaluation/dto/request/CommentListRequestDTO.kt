/*
 * Paged comment list request; page and size are required, and query may be null.
 */
package com.selravik.app.evaluation.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class CommentListRequestDTO(
    // 页数
    val page: Int,

    // 行数
    val size: Int,

    val query: CommentListQueryRequestDTO?
)
