/*
 * Holds one message entry; only desc, imgUrl and title are non-null, and every other field may be
 * null.
 */
package com.selravik.news.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class MessageListDTO(
    var desc: String,
    var imgUrl: String,
    var items: List<MessageItems>?,
    var messageSubType: Long?,
    var messageType: Long?,
    var msgId: Long?,
    var pushTime: Long?,
    var router: String?,
    var title: String
)
