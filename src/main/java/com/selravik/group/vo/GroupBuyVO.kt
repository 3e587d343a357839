/*
 * Carries an optional background image reference and an optional background colour string.
 */
package com.selravik.group.vo

data class GroupBuyVO(
    var backgroundImg: String?,
    var backgroundColor: String?

)
