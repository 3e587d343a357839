/*
 * Binds one recommend-feed item as an order-comment card. When the item has no comment data the
 * card is hidden; otherwise it fills the text, avatar and nickname, then shows either one comment
 * image or an inline list video player. The video player is fully configured before setUp is
 * called, and the shared GSYVideoManager is muted once the video is prepared. On a non-wifi
 * connection a play button appears, and tapping it starts playback by hand.
 */
package com.selravik.home.vlayout.recommend

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vlayout.vo.RecommendItemVO
import com.selravik.home.vlayout.widget.EmptyControlVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.getVideoCoverPath

class CommentHolder(context: Context, itemView: View) :
        VBaseHolder<RecommendItemVO>(context, itemView) {

    /**
     * The position is ignored; all binding depends on the item alone.
     */
    override fun onBindData(position: Int, data: RecommendItemVO) {
        bindComment(data)
    }

    fun bindComment(item: RecommendItemVO) {
        // This runs on every bind, before the null check, so the cover is registered even when the
        // card ends up hidden.
        bindChildClick(R.id.clickCover)

        val ivComment: ImageView = findView(R.id.ivComment)
        val videoView: EmptyControlVideo = findView(R.id.list_video)
        val btnPlay: ImageView = findView(R.id.commentBtnPlay)
        val tvContent: TextView = findView(R.id.commentContent)
        val ivUserAvatar: ImageView = findView(R.id.ivUserAvatar)
        val tvUserName: TextView = findView(R.id.tvUserName)
        val orderCommentDTO = item.orderCommentDetailsInfoVO
        if (null == orderCommentDTO) {
            // Holders are recycled, so every branch must set visibility explicitly; the else
            // branch restores VISIBLE for a row that was hidden before.
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            // Null or empty content collapses the text view instead of leaving blank space.
            if (orderCommentDTO.commentContent.isNullOrEmpty()) {
                tvContent.visibility = View.GONE
            } else {
                tvContent.visibility = View.VISIBLE
                tvContent.text = orderCommentDTO.commentContent
            }

            // A null avatar URL becomes an empty string before it reaches the loader; the
            // avatar_default placeholder is set for the avatar.
            val nullAvatar = orderCommentDTO.userImg.orEmpty()
            HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(ivUserAvatar, nullAvatar)
                            .enableRoundCorners()
                            .setPlaceholder(R.drawable.avatar_default)
                            .build()
            )
            tvUserName.text = orderCommentDTO.userNick

            val commentVideo = orderCommentDTO.commentVideo
            if (commentVideo.isNullOrEmpty()) {
                ivComment.visibility = View.VISIBLE
                videoView.visibility = View.GONE
                btnPlay.visibility = View.GONE

                // commentImg is split as a comma-separated list and only the last entry is shown,
                // so "a.jpg,b.jpg" shows b.jpg; a null commentImg gives a null lastImg.
                val lastImg = orderCommentDTO.commentImg?.split(",")?.last()
                Glide.with(mContext).load(lastImg)
                        .placeholder(R.drawable.placeholder)
                        .centerCrop().into(ivComment)
            } else {
                ivComment.visibility = View.GONE
                videoView.visibility = View.VISIBLE

                // The cover path is derived from the video URL, and a null result becomes an empty
                // string.
                val videoCover = getVideoCoverPath(orderCommentDTO.commentVideo)
                        .orEmpty()
                HGImageLoaderManager.load(
                        ImageLoaderOptions.Builder(videoView.coverImage, videoCover)
                                .setCornerDimension(6)
                                .build()
                )
                // Touch, auto-rotation and seeking settings are applied before setUp so they are
                // in place when the player initialises.
                videoView.setIsTouchWiget(false)
                videoView.isRotateViewAuto = false
                videoView.isLockLand = true
                videoView.seekRatio = 1.0f
                // playTag together with playPosition identifies which list row owns the playback
                // in GSYVideoManager; adapterPosition is read at bind time.
                videoView.playTag = "list_tag"
                videoView.playPosition = adapterPosition
                videoView.isLooping = true
                videoView.setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        super.onAutoComplete(url, *objects)
                    }

                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        // The mute goes to the shared manager instance, not only to this view, and
                        // it is reapplied each time a video is prepared.
                        GSYVideoManager.instance().setNeedMute(true)
                    }
                })
                // The cache flag is false and the title is empty.
                videoView.setUp(orderCommentDTO.commentVideo, false, "")
                //如果不是wifi给予按钮提示
                if (CommonUtil.isWifiConnected(mContext)) {
                    btnPlay.visibility = View.GONE
                } else {
                    btnPlay.visibility = View.VISIBLE
                    btnPlay.clickWithTrigger {
                        btnPlay.visibility = View.GONE
                        // Skipping startPlayLogic while the video is already playing stops a tap
                        // from restarting it; the button hides itself in either case.
                        if (!videoView.isInPlayingState) {
                            videoView.startPlayLogic()
                        }
                    }
                }
            }
        }
    }
}
