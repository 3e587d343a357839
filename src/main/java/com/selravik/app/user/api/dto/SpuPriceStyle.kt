/*
 * Describes how a product's price is shown: up to two PriceStyle entries, promotion and style
 * flags, and optional deduction amounts.
 */
package com.selravik.app.user.api.dto

import com.selravik.commonlib.NotProguard

/**
 *用户个人中心商品列表 样式信息
 */
@NotProguard
data class SpuPriceStyle (
	val price: PriceStyle?,
	val secondPrice: PriceStyle?,
	val promoType: Int, // 是否有参与活动：0无参与 1有参与
	val style: Int, // 用于标注红色(1)/灰色(2)展示;样式1：有原价、有优惠价；样式2：仅有优惠价
	val deductAmount: Long?,
	val memberDeductAmount: Long?
) {
	/**
	 * Price type codes are non-const vals, so Java callers read them through Companion getters.
	 */
	companion object {
		//原价(现价)
		val TYPE_PRICE = 1
		//会员价
		val TYPE_MEMBER = 2
		//活动价
		val TYPE_PROMO = 3
		//组合售价
		val TYPE_SUIT = 4
	}
}
