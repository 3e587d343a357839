/*
 * Holds one bottom tab's title, icon drawable id, enlarged-icon flag and point count.
 */
package com.selravik.app.bottom.vo

import com.selravik.commonlib.NotProguard

@NotProguard
data class MainTabVo(var title: String?,
                     var imageSelectUrl: Int?,
                     var isOutSide: Boolean?,
                     var pointNum: Int?)
