package com.selravik.productdetail.dto.response

import com.selravik.app.brand.dto.BrandInfoDTO
import com.selravik.common.SpuDTO
import com.selravik.commonlib.NotProguard

/**
 * 品牌商品分页的一项：品牌信息与本页商品
 */
@NotProguard
data class BrandSpuPageDTO(
    val brand: BrandInfoDTO?,
    val brandSkuNum: Int?,
    val spus: List<SpuDTO>?
)
