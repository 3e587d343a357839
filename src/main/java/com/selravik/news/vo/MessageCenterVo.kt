/*
 * Holds one message-center entry: image, title, subtitle, route, and nullable Long type and num
 * fields.
 */
package com.selravik.news.vo

import com.selravik.commonlib.NotProguard

@NotProguard
data class MessageCenterVo(
    var imageUrl: String?,
    var title: String?,
    var subTitle: String?,
    var route: String?,
    var type: Long?,
    var num: Long?
)
