/*
 * Maps each RecommendItemVO's contentType string to one of four view types and creates the
 * matching holder. Any unknown or null type is shown as an image. The init block sets a global GSY
 * display type and installs item and child click handlers. Those handlers route by the same
 * contentType strings: picture ads go to their link URL, videos go to the video intro page, and
 * order comments go to the comment detail page.
 */
package com.selravik.home.vlayout.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vlayout.vo.RecommendItemVO
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.itemChildClickWithTrigger

class RecommendAdapter(context: Context) : VBaseAdapter<RecommendItemVO>(context) {

    companion object {
        /**
         * These values only need to be distinct, because getItemViewType and onCreateViewHolder
         * pair them with each other.
         */
        const val TYPE_VIDEO = 46
        const val TYPE_IMAGE = 47
        const val TYPE_COMMENT = 48

        const val TYPE_SPU = 51
    }

    init {
        //显示比例
        GSYVideoType.setShowType(4)

        // A tap on the whole item does nothing for SPU or unknown types.
        itemClickWithTrigger { view, position, item ->
            when (item.contentType) {
                "SPU" -> {

                }
                "PICTURE" -> {
                    val linkUrl = item.adContentInfoVO?.linkUrl
                    BizRouterUtil.navigate(mContext, linkUrl, null)
                }
                "ORDER_COMMENT" -> {
                    // The extension takes a null receiver, so a comment item without details still
                    // navigates, with a null id.
                    item.orderCommentDetailsInfoVO.openCommentDetail()
                }
                else -> {
                }
            }
        }
        //多个孩子点击
        itemChildClickWithTrigger { view, position, item ->
            when (item.contentType) {
                "VIDEO" -> {
                    // VIDEO items must carry articleInfoVO, otherwise the !! throws a
                    // NullPointerException.
                    val article = item.articleInfoVO!!
                    ARouter.getInstance().build("/pages/video/intro")
                            .withString("aId", article.id.toString())
                            .withString("articleTitle", article.articleTitle)
                            .withString("articleVideo", article.articleVideo)
                            .navigation()
                }
                "ORDER_COMMENT" -> {
                    item.orderCommentDetailsInfoVO.openCommentDetail()
                }
                else -> {
                }
            }
        }
    }

    /**
     * A null receiver or a null id passes null as the cmtd extra.
     */
    fun CommentListResponseDTO?.openCommentDetail() {
        ARouter.getInstance().build("/pages/comments/detail")
                .withString("cmtd", this?.id?.toString())
                .navigation()
    }

    override fun getItemViewType(position: Int): Int {
        // The fallback to TYPE_IMAGE works because ImageHolder tolerates a missing adContentInfoVO
        // by loading an empty URL.
        return when (items[position].contentType) {
            "SPU" -> {
                TYPE_SPU
            }
            "VIDEO" -> {
                TYPE_VIDEO
            }
            "PICTURE" -> {
                TYPE_IMAGE
            }
            "ORDER_COMMENT" -> {
                TYPE_COMMENT
            }
            else -> {
                TYPE_IMAGE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VBaseHolder<RecommendItemVO> {
        return when (viewType) {
            TYPE_SPU -> {
                // Each type inflates its own layout, and the holder is built with the adapter's
                // context.
                val view = parent.inflateView(R.layout.item_staggered_product)
                SpuHolder(mContext, view)
            }
            TYPE_VIDEO -> {
                val view = parent.inflateView(R.layout.item_recommend_inner_video)
                VideoHolder(mContext, view)
            }
            TYPE_IMAGE -> {
                val view = parent.inflateView(R.layout.item_recommend_inner_image)
                ImageHolder(mContext, view)
            }
            TYPE_COMMENT -> {
                val view = parent.inflateView(R.layout.item_recommend_inner_comment)
                CommentHolder(mContext, view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the view itself; the parent is
     * passed only so the layout params are resolved.
     */
    fun ViewGroup.inflateView(
            layoutRes: Int
    ): View = LayoutInflater.from(this.context).inflate(layoutRes, this, false)
}
