package com.selravik.home.vlayout.vo

import com.selravik.commonlib.NotProguard

/**
 * 权益cardVo
 */
@NotProguard
data class FreeOrderCardVO(val state: Int?, val priceName: String?,
                           val route: String?, val freeChargeBeginDate: Long?, val freeChargeEndDate: Long?)
