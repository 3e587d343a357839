/*
 * Carries page styling: top and bottom picture lists and a background colour, each of which may be
 * null.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class PageContentVO(
    // 图片;多个png之间用逗号隔开
    var topPicture: String?,
    // 底部图片;多个png之间用逗号隔开
    var bottomPicture: String?,
    // 背景颜色
    var backgroundColor: String?,
)
