package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 分享信息
 */
@NotProguard
data class ShareInfoResponseDTO(
    var title: String?, // 分享标题
    var desc: String?, // 分享描述
    var img: String? // 分享图片
)
