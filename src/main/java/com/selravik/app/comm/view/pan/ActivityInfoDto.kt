/*
 * Holds one activity's description, begin and end times, event code, id, name, optional prize list
 * and template type; only templateType is non-null.
 */
package com.selravik.app.comm.view.pan

import com.selravik.app.comm.view.pan.dto.PrizesDTO
import com.selravik.commonlib.NotProguard

@NotProguard
data class ActivityInfoDto(
    val activityDesc: String?,
    val beginTime: Long?,
    val endTime: Long?,
    val eventCode: String?,
    val id: Long?,
    val name: String?,
    val prizes: List<PrizesDTO>?,
    val templateType: Int
)
