/*
 * Holds a product's main image URL and four Long prices: sale, struck-through, member and
 * promotional.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
class HomeHgProductResponseDTO(
    var image: String,  // 商品主图url
    var price: Long,  // 商品价格
    var underlinePrice: Long,  // 商品划线价
    var memberPrice: Long,  // 会员价
    var activityPrice: Long  // 促销价
)
