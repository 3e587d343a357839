package com.selravik.home.vo

import com.selravik.home.dto.response.ComponentResponseDTO
import com.selravik.home.dto.response.ContentListResponseDTO

/**
 * One storey of a floor page as the floors use it: the storey fields plus its render location.
 * deleteFlag drops the storey before the floors are built; obj carries the data a floor fetched
 * for it (member card, coupon states, free-order rights...).
 * A plain class: each storey is its own map key while its data is fetched.
 */
class HomeAllResponseVO(
    var location: Int,
    val id: String?,
    var title: String,
    var beginTime: String,
    var endTime: String,
    var component: ComponentResponseDTO,
    var contentList: List<ContentListResponseDTO>,
    var deleteFlag: Boolean,
    var obj: Any?
)
