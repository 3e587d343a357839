package com.selravik.vip.bean

/**
 * 礼包Bean
 */
data class GiftPackBean(var title: String? = null,
                        var imageNormal: Int? = null,
                        var imageSelect: Int? = null,
                        var tips: String? = null) {
}
