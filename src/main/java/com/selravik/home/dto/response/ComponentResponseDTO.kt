/*
 * Carries a component's numeric type, template and style codes, background color, padding list,
 * optional background picture with link and size, and checked and unchecked font colors.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class ComponentResponseDTO(
    /**
     * 组件类型
     */
    var componentType: Long,
    /**
     * 组件模板
     */
    var template: Long,
    /**
     * 组件样式
     */
    var style: Long,
    var backgroundColor: String,
    var padding: MutableList<Int>,
    var picture: String?,   //背景图地址
    var pictureLink: String?, //背景图跳转地址
    var pictureWidth: Int, //背景图宽
    var pictureHeight: Int, //背景图高
    /**
     * 选中时的字体颜色
     */
    val checkedFontColor: String?,
    val uncheckedFontColor: String?,
)
