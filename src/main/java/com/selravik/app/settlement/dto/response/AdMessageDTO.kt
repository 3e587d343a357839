/*
 * Wraps a nullable list of MessageDTO ad messages for display.
 */
package com.selravik.app.settlement.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class AdMessageDTO(

    var adMessageList : List<MessageDTO>?
)
