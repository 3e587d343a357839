/*
 * Binds each article to a row with a cover image, a title, a subtitle and a play icon. For video
 * articles (articleType 3) the cover comes from getVideoCoverPath and the play icon is shown. For
 * other articles the cover is the first entry of articlePicture and the icon is hidden.
 */
package com.selravik.productdetail.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.getVideoCoverPath
import com.selravik.app.R
import com.selravik.commonlib.image.glide.transformation.RoundedCornersTransformation
import com.selravik.commonlib.utils.DpUtil
import com.selravik.community.dto.ArticleContentDTO

class DetailArticleAdapter : BaseQuickAdapter<ArticleContentDTO, BaseViewHolder>(R.layout.item_product_detail_article) {
    override fun convert(helper: BaseViewHolder, item: ArticleContentDTO) {
        val imageView = helper.getView<ImageView>(R.id.ivArticleCover)
        // video articles use a cover derived from the video, others the first picture
        val url = if (item.articleType == 3) {
            getVideoCoverPath(item.titleVideo)
        } else {
            // articlePicture is a comma-separated list, so "a.jpg,b.jpg" yields "a.jpg"; a null
            // field leaves url null.
            item.articlePicture?.run {
                split(",")
            }?.first()
        }
        val requestOptions = RequestOptions().run {
            // A single size in pixels, converted from 135 dp, is used for both width and height,
            // which gives a square request.
            override(DpUtil.dp2px(mContext, 135f))
                .run {
                    // The image is center-cropped first, then only its left corners are rounded
                    // with a 6 dp radius and no margin.
                    transform(
                        CenterCrop(),
                        RoundedCornersTransformation(
                            DpUtil.dp2px(mContext, 6f),
                            0,
                            RoundedCornersTransformation.CornerType.LEFT
                        )
                    )
                }
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)

        }
        Glide.with(mContext).load(url).apply(requestOptions).into(imageView)
        helper.setText(R.id.tvArticleTitle, item.articleTitle)
        helper.setText(R.id.tvArticleSubTitle, item.articleSubtitle)
        // Uses the same articleType 3 test as the cover choice, so the icon appears exactly on
        // rows whose cover comes from the video.
        helper.getView<ImageView>(R.id.ivPlay).visibility =
            if (item.articleType == 3) View.VISIBLE else View.GONE
    }
}
