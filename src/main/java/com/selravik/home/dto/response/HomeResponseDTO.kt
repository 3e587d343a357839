package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 首页数据
 */
@NotProguard
data class HomeResponseDTO(
    var id: Long, // id
    var type: String, // 文档类型
    var title: String, // 页面名称
    var pageContentVO: PageContentVO?, // 页面内容
    var isShared: Boolean, // 是否标记为分享页面
    var shareInfo: ShareInfoResponseDTO?, // 分享相关信息
    var storeyList: List<StoreyListResponseDTO>? // 楼层
)
