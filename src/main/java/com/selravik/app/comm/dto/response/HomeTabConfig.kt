package com.selravik.app.comm.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 首页tab配置 (one entry of the HOME_TAB setting's JSON list)
 */
@NotProguard
data class HomeTabConfig(
    /**
     * tab位置 0首页 1分类 2会员 3购物车 4我的
     */
    val index: Int,
    /**
     * tab标题
     */
    val title: String,
    /**
     * 选中图片url
     */
    val selectImg: String,
    /**
     * 未选中图片url
     */
    val normalImg: String,
    /**
     * 选中文字颜色, e.g. "#E63232"
     */
    val selectTextColor: String,
    /**
     * 未选中文字颜色
     */
    val normalTextColor: String
)
