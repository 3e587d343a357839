/*
 * Turns a list of home-page storey DTOs into view objects tagged with a numeric location code,
 * then works out a height for each of those objects from that code. convertStoreys picks the code
 * from each component's componentType, template and style triple, drops storeys it cannot map, and
 * stops after certain codes. getItemHeight then branches on the stored code. It combines the
 * padding helpers, aspect-ratio scaling of a picture and the pool's item count with fixed
 * constants. The padding helpers share one convention: a component's padding must have exactly
 * four entries, where entries 0 and 1 form the leading padding and entries 2 and 3 the trailing
 * padding.
 */
package com.selravik.home.adapter

import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.extensions.isEmptyOrNull
import com.selravik.home.dto.response.ComponentResponseDTO
import com.selravik.home.dto.response.StoreyListResponseDTO
import com.selravik.home.vo.HomeAllResponseVO

/**
 * Has no state, so every function here can be called in any order and from any place.
 */
object AdapterConverter {

    /**
     * Keeps the input order of the storeys it converts. A null list or a list where nothing
     * matches gives an empty ArrayList, never null.
     */
    fun convertStoreys(list: List<StoreyListResponseDTO>?): List<HomeAllResponseVO> {
        val resultList = ArrayList<HomeAllResponseVO>()
        list?.let { infoList ->
            for (item in infoList) {
                // The branches are checked from top to bottom and the first match wins. For
                // example, componentType 5, template 1, style 2 gives 12. Two different triples,
                // (2, 0, 2) and (12, 0, 0), both map to 8, so later code cannot tell them apart by
                // location.
                val location = when {
                    (item.component.componentType == 2L && item.component.template == 0L && item.component.style == 3L) -> {
                        1
                    }
                    (item.component.componentType == 2L && item.component.template == 0L && item.component.style == 16L) -> {
                        22
                    }
                    (item.component.componentType == 4L && item.component.template == 0L && item.component.style == 0L) -> {
                        2
                    }
                    (item.component.componentType == 1L && item.component.template == 0L && item.component.style == 0L) -> {
                        3
                    }
                    (item.component.componentType == 9L && item.component.template == 0L && item.component.style == 0L) -> {
                        17
                    }
                    (item.component.componentType == 7L && item.component.template == 0L && item.component.style == 0L) -> {
                        4
                    }
                    (item.component.componentType == 3L && item.component.template == 0L && item.component.style == 6L) -> {
                        5
                    }
                    (item.component.componentType == 5L && item.component.template == 2L && item.component.style == 0L) -> {
                        6
                    }
                    (item.component.componentType == 6L && item.component.template == 0L && item.component.style == 0L) -> {
                        7
                    }
                    (item.component.componentType == 2L && item.component.template == 0L && item.component.style == 2L) -> {
                        8
                    }
                    (item.component.componentType == 8L && item.component.template == 0L && item.component.style == 0L) -> {
                        9
                    }
                    (item.component.componentType == 5L && item.component.template == 1L && item.component.style == 4L) -> {
                        10
                    }
                    (item.component.componentType == 5L && item.component.template == 1L && item.component.style == 2L) -> {
                        12
                    }
                    (item.component.componentType == 5L && item.component.template == 1L && item.component.style == 11L) -> {
                        13
                    }
                    (item.component.componentType == 5L && item.component.template == 1L && item.component.style == 10L) -> {
                        14
                    }
                    (item.component.componentType == 5L && item.component.template == 3L && item.component.style == 13L) -> {
                        15
                    }
                    (item.component.componentType == 5L && item.component.template == 3L && item.component.style == 14L) -> {
                        16
                    }
                    (item.component.componentType == 11L && item.component.template == 0L && item.component.style == 0L) -> {
                        21
                    }
                    (item.component.componentType == 12L && item.component.template == 0L && item.component.style == 0L) -> {
                        8
                    }
                    (item.component.componentType == 13L && item.component.template == 0L && item.component.style == 2L) -> {
                        23
                    }
                    (item.component.componentType == 13L && item.component.template == 0L && item.component.style == 11L) -> {
                        24
                    }
                    (item.component.componentType == 5L && item.component.template == 4L && item.component.style == 4L) -> {
                        25
                    }
                    (item.component.componentType == 5L && item.component.template == 4L && item.component.style == 2L) -> {
                        26
                    }
                    (item.component.componentType == 5L && item.component.template == 4L && item.component.style == 11L) -> {
                        27
                    }
                    (item.component.componentType == 5L && item.component.template == 4L && item.component.style == 10L) -> {
                        28
                    }
                    (item.component.componentType == 14L && item.component.template == 0L && item.component.style == 18L) -> {
                        29
                    }
                    (item.component.componentType == 14L && item.component.template == 0L && item.component.style == 17L) -> {
                        30
                    }
                    (item.component.componentType == 5L && item.component.template == 5L && item.component.style == 4L) -> {
                        33
                    }
                    (item.component.componentType == 5L && item.component.template == 5L && item.component.style == 2L) -> {
                        34
                    }
                    (item.component.componentType == 5L && item.component.template == 5L && item.component.style == 11L) -> {
                        35
                    }
                    (item.component.componentType == 5L && item.component.template == 5L && item.component.style == 10L) -> {
                        36
                    }
                    (item.component.componentType == 15L && item.component.template == 7L) -> {
                        37
                    }
                    (item.component.componentType == 15L && item.component.template == 11L && item.component.style == 0L) -> {
                        32
                    }
                    (item.component.componentType == 15L && item.component.template == 12L && item.component.style == 0L) -> {
                        31
                    }
                    (item.component.componentType == 15L && item.component.template == 9L && item.component.style == 0L) -> {
                        39//独立券顶通栏
                    }
                    (item.component.componentType == 5L && item.component.template == 6L) -> {
                        40 //广告轮播栏位 type 5
                    }
                    (item.component.componentType == 15L && item.component.template == 15L && item.component.style == 0L) -> {
                        41 //置顶轮播栏 type 15
                    }
                    (item.component.componentType == 5L && item.component.template == 16L && item.component.style == 13L) -> {
                        44 // type 5 大图轮播限时抢购
                    }
                    (item.component.componentType == 5L && item.component.template == 16L && item.component.style == 14L) -> {
                        45 // type 5 两栏轮播中间抢购
                    }
                    (item.component.componentType == 2L && item.component.template == 0L && item.component.style == 4L) -> {
                        //品牌馆置顶 2轮播
                        42
                    }
                    (item.component.componentType == 16L && item.component.template == 17L && item.component.style == 0L) -> {
                        49 //广告浮层 表单提交
                    }
                    (item.component.componentType == 16L && item.component.template == 18L && item.component.style == 0L) -> {
                        50 //广告浮层 赢取优惠券
                    }
                    else -> {
                        //not support type
                        -1
                    }
                }
                //-1 means not support
                if (location != -1) {
                    // Codes 15, 16, 44 and 45 end the conversion once that storey is added. For
                    // input mapping to [3, 15, 2], the result holds only the first two items, and
                    // the third storey is never looked at.
                    if (location == 15 || location == 16 || location ==44 || location ==45) {
                        // Both branches build the same object with the last two arguments fixed to
                        // false and null; they differ only in whether the loop continues
                        // afterwards.
                        resultList.add(
                            HomeAllResponseVO(
                                location,
                                item.id,
                                item.title,
                                item.beginTime,
                                item.endTime,
                                item.component,
                                item.contentList,
                                false,
                                null
                            )
                        )
                        // 这几类组件之后的楼层不再转换
                        return resultList
                    } else {
                        //普通组件
                        resultList.add(
                            HomeAllResponseVO(
                                location,
                                item.id,
                                item.title,
                                item.beginTime,
                                item.endTime,
                                item.component,
                                item.contentList,
                                false,
                                null
                            )
                        )
                    }
                }
            }
        }
        // Reached when the list is null or when no storey mapped to one of the ending codes.
        return resultList
    }

    /**
     * 获取布局的leading padding
     */
    fun getLeadingPadding(componentResponseDTO: ComponentResponseDTO?): Int {
        // Stays 0 when the component or its padding is null, or when padding does not have exactly
        // four entries. A null entry counts as 0. Example: padding [8, 12, 4, 6] gives 8 + 12 =
        // 20.
        var result = 0
        componentResponseDTO?.let { component ->
            component.padding?.let { paddings ->
                if (paddings.size == 4) {
                    result += (paddings[0]?:0) + (paddings[1]?:0)
                }
            }
        }
        return result
    }

    /**
     * 获取布局的trailing padding
     */
    fun getTrailingPadding(componentResponseDTO: ComponentResponseDTO?): Int {
        // Same guards as getLeadingPadding, but this one sums entries 2 and 3, so [8, 12, 4, 6]
        // gives 10.
        var result = 0
        componentResponseDTO?.let { component ->
            component.padding?.let { paddings ->
                if (paddings.size == 4) {
                    result += (paddings[2]?:0) + (paddings[3]?:0)
                }
            }
        }
        return result
    }

    /**
     * 计算图片等比缩放后的高度
     */
    fun getScaledPictureHeight(componentResponseDTO: ComponentResponseDTO?, screenWidth: Int): Int {
        // Scales the component's picture to the screen width minus the trailing padding, keeping
        // its aspect ratio. It multiplies before dividing so integer division only cuts off at the
        // end. Example: screenWidth 375, trailing 10, image 750x300 gives 365 * 300 / 750 = 146.
        // The result is 0 if the component is null or parseImageSize returns null.
        var result = 0
        componentResponseDTO?.let { component ->
            val imageSize = PicUrlParse.parseImageSize(component.picture)
            imageSize?.let { size ->
                result =
                    (screenWidth - getTrailingPadding(component)) * size.getHeight() / size.getWidth()
            }
        }
        return result
    }

    /**
     * 获取商品团的商品数
     */
    fun getPoolSpuNumber(homeAllResponseVO: HomeAllResponseVO): Int {
        // Reads spuNumber from the poolInfo of the first content item only. It falls back to 0
        // when contentList is null or empty, or when poolInfo or spuNumber is null.
        val result =
            if (homeAllResponseVO.contentList.isEmptyOrNull().not() && homeAllResponseVO.contentList[0].poolInfo != null
                && homeAllResponseVO.contentList!![0].poolInfo!!.spuNumber != null
            ) {
                homeAllResponseVO.contentList!![0].poolInfo!!.spuNumber!!.toInt()
            } else {
                0
            }
        return result
    }

    /**
     * Any location without a branch below, such as 4, 9, 10, 15 or 16, returns 0.
     */
    fun getItemHeight(homeAllResponseVO: HomeAllResponseVO, screenWidth: Int): Int {
        var height = 0
        when (homeAllResponseVO.location) {
            //品牌晒单 轮播
            1, 22 -> {
                // A fixed value: it does not depend on the screen width or on padding.
                height = 150
            }
            //四个活动入口区域
            2 -> {
                height = 25
            }
            3 -> {
                // 超级新赢家，每行 5 个
                val spuSize = homeAllResponseVO.contentList?.size ?: 0
                // Rounds the row count up with five items per row: 7 items give (7 + 4) / 5 = 2
                // rows, so 142 plus the leading padding.
                val lineCount = if (spuSize == 0) 0 else (spuSize + 4) / 5
                height = getLeadingPadding(homeAllResponseVO.component) + lineCount * 71
            }
            5 -> {
                //猜你喜欢
                height = getLeadingPadding(homeAllResponseVO.component) + 216
            }
            17 -> {
                // A fixed body of 135 plus the leading padding.
                height = getLeadingPadding(homeAllResponseVO.component) + 135
            }
            6 -> {
                // 会员通栏
                height = 150 + getLeadingPadding(homeAllResponseVO.component)
            }
            // Fixed 246 plus the leading padding, whatever content the item has.
            7 -> {
                // 闹钟
                height = 246 + getLeadingPadding(homeAllResponseVO.component)
            }
            8 -> {
                // 单图
                height += getLeadingPadding(homeAllResponseVO.component)
                // The picture part is added only when the first content item has at least one
                // picture whose size can be parsed; otherwise the height is just the leading
                // padding. This case scales the first content picture, not component.picture as
                // getScaledPictureHeight does.
                if (homeAllResponseVO.contentList.isEmptyOrNull().not()
                    && homeAllResponseVO.contentList[0].pictures.isEmptyOrNull().not()
                ) {
                    val imageSize =
                        PicUrlParse.parseImageSize(homeAllResponseVO.contentList!![0].pictures!![0])
                    if (imageSize != null) {
                        height += (screenWidth - getTrailingPadding(homeAllResponseVO.component!!)) * imageSize.getHeight() / imageSize.getWidth()
                    }
                }
            }
            // Leading padding plus the scaled picture, a fixed 53, then 135 for each pool item.
            // Example: 4 items add 540.
            12, 26, 34 -> {
                // 图片 + 单列商品
                height = getLeadingPadding(homeAllResponseVO.component) + getScaledPictureHeight(
                    homeAllResponseVO.component,
                    screenWidth
                ) + 53 + getPoolSpuNumber(homeAllResponseVO) * 135
            }
            // Two columns share the width left after 20 and the trailing padding. Example:
            // screenWidth 375, trailing 0 gives rowHeight 355 / 2 + 102 = 279. Then 5 items give
            // (5 + 1) / 2 = 3 rows, which is 837.
            13, 27, 35 -> {
                // 图片 + 两列商品
                val rowHeight = (screenWidth - 20 - getTrailingPadding(homeAllResponseVO.component)) / 2 + 102
                height = getLeadingPadding(homeAllResponseVO.component) + getScaledPictureHeight(
                    homeAllResponseVO.component,
                    screenWidth
                ) + 53 + (getPoolSpuNumber(homeAllResponseVO) + 1) / 2 * rowHeight
            }
            // Three columns, with the row count rounded up. Example: screenWidth 375, trailing 0
            // gives rowHeight 355 / 3 + 118 = 236. Then 7 items give (7 + 2) / 3 = 3 rows, which
            // is 708.
            14, 28, 36 -> {
                // 图片 + 三列商品
                val rowHeight = (screenWidth - 20 - getTrailingPadding(homeAllResponseVO.component)) / 3 + 118
                height = getLeadingPadding(homeAllResponseVO.component) + getScaledPictureHeight(
                    homeAllResponseVO.component,
                    screenWidth
                ) + 53 + (getPoolSpuNumber(homeAllResponseVO) + 2) / 3 * rowHeight
            }
            // These three codes share one height: leading padding, the scaled component picture
            // and a fixed 216.
            20, 25, 33 -> {
                // 轮播
                height = getLeadingPadding(homeAllResponseVO.component) + getScaledPictureHeight(
                    homeAllResponseVO.component,
                    screenWidth
                ) + 216
            }
            21 -> {
                // 活动图片
                height = getLeadingPadding(homeAllResponseVO.component)
                // Uses the component's own pictureWidth and pictureHeight instead of parsing the
                // picture URL. It scales only when both are positive, so the `?: 1` divisor
                // fallback is not reached through this guard.
                if ((homeAllResponseVO.component?.pictureHeight ?: 0) > 0 && (homeAllResponseVO.component?.pictureWidth ?: 0) > 0) {
                    height += (screenWidth - getTrailingPadding(homeAllResponseVO.component)) * (homeAllResponseVO.component?.pictureHeight
                        ?: 0) / (homeAllResponseVO.component?.pictureWidth ?: 1)
                }
            }
            23 -> {
                // Uses a fixed 108:355 aspect ratio on the available width. Example: screenWidth
                // 375, trailing 20 gives 355 * 108 / 355 = 108.
                height = getLeadingPadding(homeAllResponseVO.component) +
                        (screenWidth - getTrailingPadding(homeAllResponseVO.component)) * 108 / 355
            }
            24 -> {
                // Takes 11 from the available width before applying the 88:172 ratio. Example:
                // screenWidth 375, trailing 20 gives (375 - 20 - 11) * 88 / 172 = 176.
                height = getLeadingPadding(homeAllResponseVO.component) +
                        (screenWidth - getTrailingPadding(homeAllResponseVO.component) - 11) * 88 / 172
            }
        }
        // Stays at its starting 0 for any location that no branch above handles.
        return height
    }
}
