/*
 * Paged owner request with the same page, size and nullable query shape as CommentListRequestDTO.
 */
package com.selravik.app.evaluation.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class CommentOwnerRequestDTO(
    val page: Int,
    val size: Int,
    val query: CommentOwnerQueryRequestDTO?
)
