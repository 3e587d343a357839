/*
 * Three nullable fields plus a mutable state flag, false by default, excluded from equals and
 * hashCode.
 */
package com.selravik.app.evaluation.vo

import com.selravik.commonlib.NotProguard

@NotProguard
data class EvContentDesVO(
    val evName: String?,
    val evContentId: Long?,
    val evCont: Int?
) {
    var state: Boolean = false
}
