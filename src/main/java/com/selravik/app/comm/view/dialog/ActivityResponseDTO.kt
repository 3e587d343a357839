package com.selravik.app.comm.view.dialog

/**
 * 活动类弹框
 */
data class ActivityResponseDTO(
    //活动图地址
    var imageSrc: Int = 0,

    //领取后效果文字
    var giftPackText: String = "",
    //提示词
    var giftPackTip: String? = "",

    //落地页地址/活动id
    var lookFamily: String? = "",
)
