/*
 * Carries one product entry from a search result, with its stock, pricing and display data.
 */
package com.selravik.home.dto.response

import com.selravik.app.user.api.dto.SpuPriceStyle
import com.selravik.commonlib.NotProguard

/**
 * No constructor parameter is nullable or has a default, so every value must be supplied when
 * building an instance.
 */
@NotProguard
data class SearchResponseDTO(
        var spuStock: Long,
        /**
         * spu标签
         */
        var spuStyle: SpuPriceStyle,
        /**
         * spuId
         */
        var spuId: Long,
        /**
         * spu名称
         */
        var spuName: String,

        var imgUrl:String,
        /**
         * 市场价
         */
        var price: Long,
        /**
         * 会员价
         */
        var memberPrice: Long,
        /**
         * 发售开始时间
         */
        var saleBeginDate: Long



        )
