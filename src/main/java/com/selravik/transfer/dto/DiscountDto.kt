package com.selravik.transfer.dto

import com.selravik.commonlib.NotProguard

/**
 * 展示图片
 */
@NotProguard
 data class DiscountDto(
         var imgUrl: String?,
         var router: String?
)
