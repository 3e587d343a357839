/*
 * Pairs an authorId with a nullable list of BindSpuDTO entries.
 */
package com.selravik.community.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class ResearcherSpuDTO(val authorId:Long?,
                            val bindSpuList:List<BindSpuDTO>?)
