package com.selravik.vip.dto

import com.selravik.commonlib.NotProguard

/**
 * 0元礼包响应
 */
@NotProguard
data class ZeroReceiveResponseDTO(
  var imageUrl: String,
  var title: String,
  var activityPrice: Long,
  var price: Long,
  var isStart: Boolean
)
