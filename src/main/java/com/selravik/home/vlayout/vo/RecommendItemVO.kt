package com.selravik.home.vlayout.vo

import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.common.SpuDTO
import com.selravik.commonlib.NotProguard
import com.selravik.community.dto.ArticleContentDTO

/**
 * One item of the home recommendation stream; contentType (SPU, VIDEO, PICTURE, ORDER_COMMENT)
 * tells which of the other fields is filled.
 */
@NotProguard
data class RecommendItemVO(
    val contentType: String?,
    val spuPageVO: SpuDTO?,
    val articleInfoVO: ArticleContentDTO?,
    val adContentInfoVO: AdContentInfo?,
    val orderCommentDetailsInfoVO: CommentListResponseDTO?
)
