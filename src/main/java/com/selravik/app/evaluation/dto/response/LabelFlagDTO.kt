/*
 * Describes one label with its sort key, name and comment count, plus a mutable boolean flag.
 */
package com.selravik.app.evaluation.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
public data class LabelFlagDTO(
    public val sortFlag: String?,

    public val labelName: String?,

    public val commentCount: Long
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it; it starts false.
     */
    public var state: Boolean = false
}
