package com.selravik.app.family.vo

/**
 * @param backgroundImg 背景图urt
 * @param backgroundColor 底色
 */
data class PageConfigVO(
    val backgroundImg: String?,
    val backgroundColor:String?
)
