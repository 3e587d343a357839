/*
 * Holds one entry of a comment list: the comment's text, media and counts, the author's nickname
 * and avatar, and the product's spuId, skuId, title, main image and attributes.
 */
package com.selravik.app.evaluation.dto.response

import com.selravik.app.evaluation.widget.vo.ImageInfoVO
import com.selravik.commonlib.NotProguard

/**
 * Product fields are non-null, while comment and user fields are nullable; imageInfos is the only
 * var, so it can be reassigned after construction.
 */
@NotProguard
data class CommentListResponseDTO(
        val commentContent: String?, //评论内容
        val id: Long?, //评论id
        val commentImg: String?, //评论图片
        val commentVideo: String?, //评论视频地址
        val created: Long?, //创建时间
        val highState: Int?, //是否为优质评论
        val likeNum: Int?, //点赞数量
        val orderCommentLabelInfoVOList: List<CommentLabelDTO>?, //标签列表
        val replyNum: Int?, //回复数量
        val userNick: String?, //用户昵称
        val userImg: String?, //用户头像
        val attrList: List<String>,
        val title: String,
        val mainImg: String,
        val spuId: Long,
        val skuId: Long,
        val interest: String?,
        val interestState: String?,
        var imageInfos: ArrayList<ImageInfoVO>?
)
