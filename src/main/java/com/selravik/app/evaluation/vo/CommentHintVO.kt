/*
 * Immutable holder for two hint strings, each of which may be null.
 */
package com.selravik.app.evaluation.vo

import com.selravik.commonlib.NotProguard

@NotProguard
data class CommentHintVO(
    val labelHint: String?,
    val emptyLabelHint: String?
)
