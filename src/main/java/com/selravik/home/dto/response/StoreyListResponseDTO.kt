/*
 * Holds one storey: an optional id, title, begin and end time strings, one component and its
 * content list.
 */
package com.selravik.home.dto.response

import com.selravik.commonlib.NotProguard

@NotProguard
data class StoreyListResponseDTO(

    val id: String?,
    var title: String,
    var beginTime: String,
    var endTime: String,
    var component: ComponentResponseDTO,
    var contentList: List<ContentListResponseDTO>
)
