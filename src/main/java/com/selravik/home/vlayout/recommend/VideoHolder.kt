/*
 * Binds one recommended article's video into a list row. It loads the rounded cover, sets up the
 * embedded player for muted, looping list playback, fills in the title, and shows the duration
 * label only once the player reports it is prepared. `onBindData` hands straight to `convert`,
 * which resets the row and registers a fresh player callback on each bind. Off Wi-Fi, a small play
 * button is shown, and tapping it starts playback.
 */
package com.selravik.home.vlayout.recommend

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.getVideoCoverPath
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.community.dto.ArticleContentDTO
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vlayout.vo.RecommendItemVO
import com.selravik.home.vlayout.widget.EmptyControlVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil

class VideoHolder(context: Context, itemView: View) : VBaseHolder<RecommendItemVO>(context, itemView) {

    /**
     * The views are looked up once when the holder is built, and the hard casts throw if the
     * layout holds other view types under these ids.
     */
    val smallPlay: ImageView = findView<View>(R.id.ivSmallVideoPlay) as ImageView

    val videoView: EmptyControlVideo = findView<View>(R.id.list_video) as EmptyControlVideo

    val videoTitle: TextView = findView<View>(com.selravik.commonlib.R.id.tv_title) as TextView

    val tvVideoTime: TextView = findView<View>(R.id.tvVideoTime) as TextView

    override fun onBindData(position: Int, data: RecommendItemVO) {
        convert(data)
    }

    fun convert(item: RecommendItemVO) {
        bindChildClick(R.id.clickCover)
        // Hidden on each bind so that a recycled row never shows the previous video's duration
        // before `onPrepared` sets the new one.
        tvVideoTime.setVisibility(View.GONE)
        val emptyControlVideo = videoView
        val coverImage = emptyControlVideo.coverImage
        val articleInfoVO: ArticleContentDTO? = item.articleInfoVO
        // An empty path is used when the article, its video or the derived cover path is null.
        val videoCoverPath = getVideoCoverPath(articleInfoVO?.titleVideo) ?: ""
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(coverImage, videoCoverPath).setCornerDimension(6).build())
        emptyControlVideo.setIsTouchWiget(false)
        emptyControlVideo.setRotateViewAuto(false)
        emptyControlVideo.setLockLand(true)
        emptyControlVideo.setSeekRatio(1.0f)
        emptyControlVideo.setPlayTag("list_tag")
        // The shared play tag is paired with this row's adapter position.
        emptyControlVideo.setPlayPosition(adapterPosition)
        emptyControlVideo.setLooping(true)
        emptyControlVideo.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any) {
                super.onAutoComplete(url, *objects)
            }

            override fun onPrepared(url: String?, vararg objects: Any) {
                super.onPrepared(url, *objects)
                // Mute is set on the shared manager instance, not on this row's view alone.
                GSYVideoManager.instance().setNeedMute(true)
                tvVideoTime.setVisibility(View.VISIBLE)
                // The manager's duration is narrowed to `Int` before being formatted for the
                // label.
                val duration = videoView.gsyVideoManager.duration.toInt()
                tvVideoTime.text = CommonUtil.stringForTime(duration)
            }
        })
        val articleInfoVO2: ArticleContentDTO? = item.articleInfoVO
        // The video URL is passed even when null, with an empty title.
        emptyControlVideo.setUp(articleInfoVO2?.titleVideo, false, "")
        val textView = videoTitle
        val articleInfoVO3: ArticleContentDTO? = item.articleInfoVO
        textView.text = articleInfoVO3?.articleTitle
        if (CommonUtil.isWifiConnected(context)) {
            smallPlay.setVisibility(View.GONE)
        } else {
            smallPlay.setVisibility(View.VISIBLE)
            // mask 1 keeps the default trigger interval
            smallPlay.clickWithTrigger { _: ImageView ->
                smallPlay.setVisibility(View.GONE)
                // Skips the restart if the tap comes while the video is already playing.
                if (!videoView.isInPlayingState()) {
                    videoView.startPlayLogic()
                }
            }
        }
    }
}
