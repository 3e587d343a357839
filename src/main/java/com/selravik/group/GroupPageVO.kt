/*
 * Holds the group page's banner image, color strings and tab templates, all nullable. The list
 * screen parses the color strings itself.
 */
package com.selravik.group

import com.selravik.app.comm.dto.response.PromoTemplateDTO
import com.selravik.commonlib.NotProguard

@NotProguard
data class GroupPageVO (
    val backgroundImg: String?,
    val backgroundColor: String?,
    val navigatorBgColor: String?,
    val navigatorTextColor: String?,
    val templates: List<PromoTemplateDTO>?
)
