/*
 * Carries an article's content, optional title, subtitle and media, plus author and spu ids.
 */
package com.selravik.community.dto

import com.selravik.commonlib.NotProguard

/**
 * Only articleContent, authorId and spuId lack defaults; picture and video stay mutable after
 * construction.
 */
@NotProguard
data class PostResearchRequest(val articleContent:String,
                               var articlePicture:String? = null,
                               val articleSubtitle:String? = null,
                               val articleTitle:String? = null,
                               var articleVideo:String? = null,
                               val authorId:Long?,
                               val spuId:Long?)
