/*
 * Describes one order line with product data, quantity, price and the two refunded balances.
 */
package com.selravik.sale.dto.response

import com.selravik.commonlib.NotProguard

/**
 * The type field takes codes 0 to 3, and freebie and tags are nullable.
 */
@NotProguard
data class OrderItem(
    val details: String,
    val imgUrl: String,
    val number: Int,
    val orderItemId: Long,
    val price: Long,
    val refundAccountBalance: Long,//餐币
    val refundFamilyBalance: Long,//家币
    val spuName: String,
    var attrValueList: List<String>,
    var type: Int,//类型：0—限时商品；1—普通商品；2—满赠资格品(使用)；3—满赠奖品(赠送)

    var freebie: Boolean?,//是否赠品

    var tags: List<String>?//标签
)
