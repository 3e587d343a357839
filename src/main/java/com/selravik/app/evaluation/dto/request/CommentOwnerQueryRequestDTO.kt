/*
 * Owner query filter that holds only an optional spuId.
 */
package com.selravik.app.evaluation.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class CommentOwnerQueryRequestDTO(val spuId: Long?)
