package com.selravik.app.comm.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 弹窗
 */
@NotProguard
data class CommonDialogDto(
    /**
     * 弹窗id
     */
    var id: Long?,
    /**
     * 弹窗名称
     */
    var name: String?,
    /**
     * 弹窗触发时机参数
     */
    var triggerParam: String?,
    /**
     * 弹出率
     */
    var popupRate: String?,
    /**
     * 跳转路径
     */
    var route: String?,
    /**
     * 弹窗图片地址
     */
    var imgUrl: String?

)
