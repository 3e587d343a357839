package com.selravik.news.dto

import com.selravik.commonlib.NotProguard

/**
 * One row of a message: picture, route opened on click, and text. All may be null.
 */
@NotProguard
data class MessageItems(
    var desc: String?,
    var imgUrl: String?,
    var router: String?
)
