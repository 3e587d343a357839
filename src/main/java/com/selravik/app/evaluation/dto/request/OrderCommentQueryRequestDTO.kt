/*
 * Holds page, size and a nullable comment query for an order-comment lookup.
 */
package com.selravik.app.evaluation.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class OrderCommentQueryRequestDTO(
        val page: Int,
        val size: Int,
        val query: CommentQueryRequestDTO?
)
