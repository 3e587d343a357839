/*
 * Holds one posted comment: the text is required, while the ids, labels and media fields may be
 * null. Only the image and video fields are var.
 */
package com.selravik.app.evaluation.dto.request

import com.selravik.commonlib.NotProguard

@NotProguard
data class PostCommentRequest(
        val barcode: String?, //商品一维码
        val commentContent: String, //评论内容
        val commentId: Long?, //追评标识(追评传)
        var commentImg: String?, //评论图片列表
        var commentVideo: String?, //评论视频列表
        val orderCommentLabelVOList: List<CommentLabel>?, //评论标签列表
        val orderId: String?, //订单编号
        val skuId: Long?, //颜色规格标识
        val spuId: Long?//spu标识
)
