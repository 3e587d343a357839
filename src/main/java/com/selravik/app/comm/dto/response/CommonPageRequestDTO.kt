package com.selravik.app.comm.dto.response

import com.selravik.commonlib.NotProguard

/**
 * 分页入参
 */
@NotProguard
class CommonPageRequestDTO(
    /**
     * 页码
     */
    var page: Int,

    /**
     * 每页数量
     */
    var size: Int,
)
