package com.selravik.community.dto

import com.selravik.commonlib.NotProguard

/**
 * Only articleContent is required; picture and video are var, settable after construction.
 */
@NotProguard
data class PostResearchRequest(val articleContent:String,
                               var articlePicture:String?,
                               val articleSubtitle:String?,
                               val articleTitle:String?,
                               var articleVideo:String?,
                               val authorId:Long?,
                               val spuId:Long?)
