package com.selravik.app.pay.dto

import com.selravik.commonlib.NotProguard

/**
 * Only imgUrl and spuName may be null; members is a non-null list and every other field is
 * required.
 */
@NotProguard
data class GroupBuyVO(
    var groupStatus: String, //拼团组团状态
    var groupBuyId: Long,
    var groupType: String,
    var groupMemberTotal: Int,  //成团人数
    var groupSuccessDate: Long,  //成团时间
    var groupBuyBeginDate: Long,  //开团时间
    var leader: Boolean,  //是否团长
    var promoId: Long,  //活动ID
    var spuId: Long,  //商品SPU
    var imgUrl: String?,  //商品主图
    var spuName: String?,  //商品名称
    var members: List<MembersVo>  //团成员 头像
)
