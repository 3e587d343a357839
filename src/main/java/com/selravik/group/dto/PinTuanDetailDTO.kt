package com.selravik.group.dto

import com.selravik.commonlib.NotProguard

/**
 * 团详情
 */
@NotProguard
data class PinTuanDetailDTO (
    /**
     * 团购类型
     */
    var groupBuyType: Int,
    /**
     * 成团人数
     */
    var groupMemberTotal: Int,
    /**
     * 商品图片
     */
    var imgUrl: String = "",
    /**
     * 商品原价
     */
    var price: Long = 0L,
    /**
     * 团购开始时间
     */
    var promoBeginDate: Long = 0L,
    /**
     * 团购结束时间
     */
    var promoEndDate: Long = 0L,
    /**
     * 拼团结束时间
     */
    var groupEndDate: Long = 0L,
    /**
     * 活动Id
     */
    var promoId: Long = 0L,
    /**
     * 团购价
     */
    var promoPrice: Long = 0L,
    /**
     * 拼团规则
     */
    var promoRules: List<String>,
    var quantity: Int = 0,
    var spuId: Long = 0L,
    var spuName: String = "",
    var state: Int = -1,
    /**
     * 商品限购
     */
    var stock: Long = 0L,
    var identity:Int? = 2,
    var groupRecords: List<GroupRecord>?,
 val canJoinGroup:Boolean,
val unJoinCode:Int?

)
