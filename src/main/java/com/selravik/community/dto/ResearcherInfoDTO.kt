/*
 * Holds the same profile fields as AuthorVO, but with a non-null id, nullable identity, and no
 * Parcelable support.
 */
package com.selravik.community.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class ResearcherInfoDTO(val headImgUrl: String?,
                        val id:Long,
                        val identity: Int?,
                        val introduction:String?,
                        val tag:String?,
                        val spuDesc:String?,
                        val userNick:String?
                        )
