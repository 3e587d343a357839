package com.selravik.home.vlayout.vo

import com.selravik.commonlib.NotProguard

// 创意内容
@NotProguard
data class AdContentInfo(val imgUrl: String?, val linkUrl: String?, val title: String)
