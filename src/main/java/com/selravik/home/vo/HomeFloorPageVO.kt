package com.selravik.home.vo

import com.selravik.home.dto.response.PageContentVO
import com.selravik.home.vlayout.floor.BaseFloor

/**
 * A built floor page, cached per pageId and refreshed in place.
 */
class HomeFloorPageVO(
    val pageId: String?,
    var title: String?,
    var type: String?,
    var floors: List<BaseFloor>?,
    var needRefresh: Boolean
) {
    var pageContentVO: PageContentVO? = null

    /** Whether the featured floor at the page end has no further page. */
    var isLast: Boolean = false

    /** The page's name is its title. */
    val pageName: String?
        get() = title
}
