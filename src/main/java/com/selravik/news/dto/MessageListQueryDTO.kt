/*
 * Carries query parameters for a message list; size is required, while maxId and messageType may
 * be null.
 */
package com.selravik.news.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class MessageListQueryDTO(
    var maxId: Long?,
    var messageType: Long?,
    var size: Long
)
