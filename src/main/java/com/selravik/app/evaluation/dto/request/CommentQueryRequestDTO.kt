/*
 * Comment query keyed by an optional orderId alone.
 */
package com.selravik.app.evaluation.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class CommentQueryRequestDTO(
    val orderId: String?
)
