/*
 * Holds one comment label's name, content, score and score id, each nullable.
 */
package com.selravik.app.evaluation.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class CommentLabelDTO(
        val labelContent: String?,
        val labelName: String?,
        val labelScore: Float?,
        val labelScoreId: Long?
)
