/*
 * Nullable filters that are carried as the query of a list request.
 */
package com.selravik.community.dto

import com.selravik.commonlib.NotProguard

@NotProguard
data class ArticleQueryRequestDTO(
    var articleType:Int?,
    val id:Long?, //文章id
    val authorId:Long?, //作者id
    val spuId:Long?, //产品id
)
