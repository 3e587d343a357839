/*
 * Holds one bound spu's id, name and main image URL.
 */
package com.selravik.community.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class BindSpuDTO(val mainImgUrl:String?,//spu主图
                      val spuId:Long?,
                      val spuName:String?)
