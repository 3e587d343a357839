/*
 * Mutable body for fetchSpuInfo; goodType may be null, but virtualGoodType may not.
 */
package com.selravik.productdetail.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class SpuInfoVO(var goodType: Int?, var virtualGoodType:String)
