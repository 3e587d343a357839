package com.selravik.vip.bean

/**
 * OO元领取列表头信息
 */
data class ZeroTitleBean(var title: String) {
}
