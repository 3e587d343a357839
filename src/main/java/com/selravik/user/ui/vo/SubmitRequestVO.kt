/*
 * Data holder carrying a nullable, mutable wxAppId and wxCode pair.
 */
package com.selravik.user.ui.vo

import com.selravik.commonlib.NotProguard

@NotProguard
data class SubmitRequestVO(
    var wxAppId: String?,
    var wxCode: String?
)
