package com.selravik.app.user.api.dto

import com.selravik.commonlib.NotProguard

/**
 * 用户个人中心商品列表 价格样式信息
 */
@NotProguard
data class PriceStyle (
	val maxPrice: Long,
	val price: Long,
	val type: Int
)
