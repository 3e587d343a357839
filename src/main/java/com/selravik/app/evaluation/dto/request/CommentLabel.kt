/*
 * Comment label data; of its three fields, only labelScoreId may be null.
 */
package com.selravik.app.evaluation.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class CommentLabel(
    val labelScoreId: String?,
    val labelScore: Double,
    val labelContent: String
)
