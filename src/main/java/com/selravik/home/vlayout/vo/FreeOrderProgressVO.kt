package com.selravik.home.vlayout.vo

import com.selravik.commonlib.NotProguard

/**
 * 权益progressVO
 */
@NotProguard
data class FreeOrderProgressVO(val showImage: Int?, val name: String?, val route: String?, val limitPaymentAmount: Long?)
