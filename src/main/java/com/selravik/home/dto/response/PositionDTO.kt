package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

/**
 * @Description 位置参数
 */
@NotProguard
data class PositionDTO(
        /**
         * 左上角
         */
        var upperLeft: Position,
        /**
         * 左下角
         */
        var lowerLeft: Position,
        /**
         * 右上角
         */
        var upperRight: Position,
        /**
         * 右下角
         */
        var lowerRight: Position)
