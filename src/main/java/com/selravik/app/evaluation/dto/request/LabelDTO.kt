/*
 * Every field has a default, so LabelDTO() gives priority 1 and score 0.0, and score and
 * labelContent can be changed afterwards.
 */
package com.selravik.app.evaluation.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class LabelDTO(
    val id: String? = null,
    val labelName: String? = null,
    val priority: Int = 1,
    var score: Double = 0.0,
    var labelContent: String? = null
)
