/*
 * Bundles the product detail page settings in one record; every field is nullable, so any part,
 * from the combination-purchase list to the freight text, may be absent.
 */
package com.selravik.productdetail.vo

import com.selravik.commonlib.NotProguard
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.productdetail.dto.request.OpenMemberConfig
import com.selravik.productdetail.dto.response.FreightTextDTO

@NotProguard
data class ProductDetailConfig(
    // 组合购
    val groupRules: List<ItemListResponseDTO>?,
    // banner图
    val titleImageUrl: String?,
    // 内容区头图
    val contentHeaderImg: String?,
    // 开通会员配置
    val openMemberConfig: OpenMemberConfig?,
    // 运费文案
    val freightText: FreightTextDTO?
)
