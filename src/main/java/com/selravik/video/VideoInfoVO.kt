package com.selravik.video

import com.selravik.common.SpuDTO

/**
 * One feed row: id, video url, text shown for it and its optional products.
 */
data class VideoInfoVO(
    val id: Long?,
    val url: String?,
    val videoDes: String?,
    val products: List<SpuDTO>?
)
