package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

/**
 * Every field is non-null, unlike the nullable fields in HomeLogDTO and HomeNavDTO.
 */
@NotProguard
class ContentResponseDDTO(
    var id: Int,  // id
    var title: String,  // 标题
    var page: Int,  //场景位
    var location: Int,  //场景内位置坑位
    var priority: Int,  //优先级
    var imgUrl: String,  //图片地址
    var params: String //目标参数
)
