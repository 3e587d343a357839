/*
 * Holds one group-buy promotion as a mutable data class. The constructor requires groupBuyType,
 * groupMemberTotal, promoRules and skuId, and skuId may be passed as null. The other properties
 * default to empty strings, zero, or -1 for state. Prices, dates and stock are all Long values.
 */
package com.selravik.group.dto

import com.selravik.commonlib.NotProguard

/**
 * <pre>
 *     desc: 拼团活动实体类
 * </pre>
 */
@NotProguard
data class GroupPromoResponseDTO(
        var groupBuyType               : Int,
        var groupMemberTotal           : Int,
        var imgUrl                     : String = "",    // 商品图片
        var price                      : Long = 0L,    // 原价
        var promoBeginDate             : Long = 0L,    // 开始日期
        var promoEndDate               : Long = 0L,    // 结束日期

        var promoId                    : Long = 0L,    // id
        var promoPrice                 : Long = 0L,
        var promoRules                 : List<String>,
        var quantity                   : Int = 0,
        var spuId                      : Long = 0L,
        var skuId                      : Long?,
        var spuName                    : String = "",    // 商品名称
        var state                      : Int = -1,
        var stock                      : Long = 0L,

) {
    /**
     * This hand-written toString lists every constructor property in declaration order, replacing
     * the generated one. A property added to the constructor won't show in the output unless it is
     * appended here too.
     */
    override fun toString() = "GroupPromoResponseDTO(" +
            "groupBuyType=$groupBuyType, " +
            "groupMemberTotal=$groupMemberTotal, " +
            "imgUrl=$imgUrl, " +
            "price=$price, " +
            "promoBeginDate=$promoBeginDate, " +
            "promoEndDate=$promoEndDate, " +
            "promoId=$promoId, " +
            "promoPrice=$promoPrice, " +
            "promoRules=$promoRules, " +
            "quantity=$quantity, " +
            "spuId=$spuId, " +
            "skuId=$skuId, " +
            "spuName=$spuName, " +
            "state=$state, " +
            "stock=$stock)"

}
