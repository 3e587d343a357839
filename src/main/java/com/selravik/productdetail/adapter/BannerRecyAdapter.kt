/*
 * Shows a product banner as a RecyclerView list: when the video URL is non-empty, position 0 is an
 * inline video player and the image URLs follow, otherwise there are only images. The single
 * player is built in onCreateViewHolder and kept in videoPlayer, along with an OrientationUtils
 * and a VolumeChangeObserver created at the same time. Playback control reads two flags:
 * videoPrepared, set by the player's onPrepared callback, and videoPaused, set by pauseVideo and
 * cleared by resumeVideo. The lifecycle handlers and the public pause, resume, back and
 * configuration methods do nothing until that player exists, and they act on the fullscreen player
 * while one is shown.
 */
package com.selravik.productdetail.adapter

import android.app.Activity
import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.productdetail.listener.OnClickStartListener
import com.selravik.productdetail.player.HappyVideo
import com.selravik.productdetail.player.VolumeChangeObserver
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlin.Unit

class BannerRecyAdapter(
    private var activity: Activity,
    private var videoUrl: String?,
    private var imageUrls: List<String>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    LifecycleObserver {
    /**
     * View type for the single video row; it is only used at position 0.
     */
    private val videoViewType = 0

    private val imageViewType = 1

    /**
     * Assigned only when a video holder is created, so it stays null while there is no video URL
     * or before the first layout.
     */
    var videoPlayer: HappyVideo? = null
        private set

    private var orientationUtils: OrientationUtils? = null

    /**
     * Becomes true in the onPrepared callback and is never cleared here; release on destroy
     * depends on it.
     */
    private var videoPrepared = false

    /**
     * True only between a pauseVideo that actually paused and the next resumeVideo.
     */
    private var videoPaused = false

    private var onClickStartListener: OnClickStartListener? = null

    /**
     * Null and "" both count as no video, so neither adds a video row.
     */
    val hasVideoUrl: Boolean
        get() = !videoUrl.isNullOrEmpty()

    /** The fullscreen player while it is shown, otherwise the inline one. */
    private fun getCurrentVideo(): HappyVideo? {
        return if (videoPlayer?.getFullWindowPlayer() != null) {
            videoPlayer?.getFullWindowPlayer() as HappyVideo
        } else videoPlayer
    }

    fun setOnClickStartListener(listener: OnClickStartListener?) {
        this.onClickStartListener = listener
    }

    /**
     * The whole list is refreshed because replacing the images changes both the count and the
     * positions.
     */
    fun setImageUrls(imageUrls: List<String>?) {
        this.imageUrls = imageUrls
        notifyDataSetChanged()
    }

    /**
     * Forwards rotation only while the video is prepared, playing and fullscreen; in every other
     * state the configuration change is ignored.
     */
    fun handleConfigurationChanged(newConfig: Configuration?) {
        videoPlayer?.let { player ->
            if (videoPrepared && !videoPaused && player.isIfCurrentIsFullscreen) {
                player.onConfigurationChanged(activity, newConfig, orientationUtils, true, true)
            }
        }
    }

    /**
     * Returns true when GSYVideoManager left a fullscreen window, so the caller can consume the
     * back press; returns false when there is no player or nothing was fullscreen.
     */
    fun onBackPressed(): Boolean {
        videoPlayer ?: return false
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(activity)) {
            return true
        }
        return false
    }

    /**
     * Pauses only a prepared video that is not already paused, and records that so resumeVideo
     * knows to undo it.
     */
    fun pauseVideo() {
        videoPlayer ?: return
        if (videoPrepared && !videoPaused) {
            videoPaused = true
            getCurrentVideo()?.onVideoPause()
        }
    }

    override fun getItemCount(): Int {
        // For example, a video plus three images gives 4 rows, no video and three images gives 3,
        // and a null image list adds 0.
        return (if (!hasVideoUrl) 0 else 1) + (imageUrls ?: emptyList()).size
    }

    override fun getItemViewType(position: Int): Int {
        // With a video, position 0 is video and position 2 is an image; without one, every
        // position is an image.
        return if (hasVideoUrl && position == 0) videoViewType else imageViewType
    }

    /**
     * Resumes only what pauseVideo paused, so a video that was never prepared is not started here.
     */
    fun resumeVideo() {
        Log.e("tag", "resume Video detailPlayer: $videoPlayer")
        videoPlayer ?: return
        if (videoPaused) {
            videoPaused = false
            getCurrentVideo()?.onVideoResume()
        }
    }

    /**
     * The volume observer is registered before playback resumes, and on pause it is unregistered
     * after playback pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        volumeObserver?.register()
        resumeVideo()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        pauseVideo()
        volumeObserver?.unregister()
    }

    /**
     * Releases the player only if it got prepared, but always releases the orientation listener
     * once a player exists.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestory() {
        Log.e("tag", "release ")
        videoPlayer ?: return
        if (videoPrepared) {
            videoPlayer?.release()
        }
        orientationUtils?.releaseListener()
    }

    /**
     * Created together with the player; it stays null while there is no video row.
     */
    private var volumeObserver: VolumeChangeObserver? = null
    /**
     * Receives the index into imageUrls, not the adapter position, because bind is given position
     * - 1 when a video row exists.
     */
    var onItemClickCallback: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Without a video, each adapter position is the same as its image index.
        if (!hasVideoUrl) {
            (holder as ImageViewHolder).bind(position)
            return
        }
        // the first position holds the video, images follow
        if (position != 0) {
            (holder as ImageViewHolder).bind(position - 1)
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == imageViewType) {
            ImageViewHolder(
                ImageView(
                    activity
                ).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            )
        } else if (viewType == videoViewType) {

            HappyVideo(activity).apply {
                setDismissControlTime(1200)
                // The listener is read at creation time, so setOnClickStartListener must run
                // before the video row is created to reach the player.
                setOnClickStartListener(this@BannerRecyAdapter.onClickStartListener)

                this@BannerRecyAdapter.videoPlayer = this
                setEnlargeImageRes(R.drawable.vector_icon_fullscreen)
                setShrinkImageRes(R.drawable.vector_icon_smallscreen)
                setIsTouchWiget(false)
                setRotateViewAuto(false)
                setLockLand(false)
                setShowFullAnimation(true)
                setNeedLockFull(true)
                setSeekRatio(1f)
                setLooping(true)

                // Enters fullscreen through the stored player rather than through the view that
                // was clicked.
                fullscreenButton.setOnClickListener {
                    videoPlayer?.startWindowFullscreen(context, true, true)
                }

                setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String?, vararg objects: Any) {
                        videoPrepared = true
                    }

                    override fun onEnterFullscreen(url: String?, vararg objects: Any) {
                        // Rotation tracking is switched on only in fullscreen and switched off
                        // again when fullscreen is left.
                        orientationUtils?.isEnable = true
                    }

                    override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                        orientationUtils?.run {
                            backToProtVideo()
                            isEnable = false
                        }
                    }
                })

                // Created after the callbacks are set and disabled at once, so the inline player
                // does not follow device rotation.
                orientationUtils = OrientationUtils(activity, videoPlayer)
                orientationUtils?.isEnable = false

                videoPlayer?.setUp(videoUrl, false, "")

                ImageView(activity).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    videoPlayer?.thumbImageView = this
                    Glide
                        .with(activity)
                        .applyDefaultRequestOptions(
                            RequestOptions()
                                .frame(500_000L)
                                .centerCrop()
                                .error(R.drawable.placeholder)
                                .placeholder(R.drawable.placeholder)
                        )
                        .load(videoUrl)
                        .into(this)
                }

                videoPlayer?.backButton?.visibility = View.GONE
                volumeObserver = VolumeChangeObserver(activity)
                // Volume changes go to whichever player is current, including the fullscreen one.
                volumeObserver?.onVolumeChange = {
                    getCurrentVideo()?.onVolumeChanged(it)
                }
                volumeObserver?.register()
            }.run {
                // videoPlayer was assigned inside the apply block above, before this run block
                // executes.
                videoPlayer!!.layoutParams =
                    RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                            .MATCH_PARENT
                    )
                VideoViewHolder(videoPlayer!!)
            }
        } else {
            // Any other view type falls back to an image holder, without the match-parent layout
            // params.
            ImageViewHolder(ImageView(activity))
        }
    }

    class VideoViewHolder(video: HappyVideo) : RecyclerView.ViewHolder(video)
    inner class ImageViewHolder(val imageView: ImageView) :
        RecyclerView.ViewHolder(imageView) {
        fun bind(position: Int) {
            // The click passes the image index that bind received.
            imageView.setOnClickListener { onItemClickCallback?.invoke(position) }
            val options = ImageLoaderOptions
                .Builder(imageView, imageUrls!![position])
                .setPlaceholder(R.drawable.placeholder)
                .build()
            HGImageLoaderManager.load(options)
        }
    }
}
