/*
 * Runs a ViewPager adapter that shows an optional video page first, then one page per image URL,
 * and ties the video player to the host lifecycle. getCount and instantiateItem both reserve
 * position 0 for the video whenever videoUrl is non-empty, shifting image indexes down by one.
 * Building the video page sets up fullscreen, orientation handling, a Glide cover frame and a
 * volume observer, and stores the player in video. The lifecycle callbacks then pause, resume or
 * release whichever player currentVideo returns. activity is lateinit and must be assigned before
 * any page is built.
 */
package com.selravik.productdetail.adapter

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.productdetail.listener.OnClickStartListener
import com.selravik.productdetail.player.HappyVideo
import com.selravik.productdetail.player.VolumeChangeObserver
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

class BannerAdapter() : PagerAdapter(), LifecycleObserver {
    /**
     * createImageView force-unwraps this list, so it must stay non-null while image pages can
     * still be instantiated.
     */
    var imageUrls: List<String>? = null

    //activity使用,View复用
    var video: HappyVideo? = null
        private set

    var orientationUtils: OrientationUtils? = null
    /**
     * Set only by onPrepared and checked on destroy, so a player that never prepared is not
     * released.
     */
    private var videoStarted = false
    lateinit var activity: Activity
    var videoUrl: String? = null

    var onClickStartListener: OnClickStartListener? =
        null

    private var volumeObserver: VolumeChangeObserver? = null


    /**
     * Receives the image index, not the pager position: with a video present, pager page 2 reports
     * index 1.
     */
    var itemClickListener: ((Int) -> Unit)? = null


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        // One slot for the video plus one per image, e.g. a video URL and 3 images give 4 pages;
        // no video and a null list give 0.
        return (if (videoUrl.isNullOrEmpty()) 0 else 1) + (if (imageUrls.isNullOrEmpty()) 0 else imageUrls!!.size)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Keeps the video page alive across notifyDataSetChanged, while image pages are dropped and
     * rebuilt.
     */
    override fun getItemPosition(obj: Any): Int {
        return if (obj is HappyVideo) {
            PagerAdapter.POSITION_UNCHANGED
        } else PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Example with a video: position 0 is the player and position 3 loads imageUrls[2].
        var itemView = if (!videoUrl.isNullOrEmpty()) {
            if (position == 0) {
                createVideoView(container)
            } else {
                createImageView(container, position - 1)
            }
        } else {
            createImageView(container, position)
        }
        return itemView
    }


    private fun createVideoView(container: ViewGroup): View {
        Log.e("tag", "createVideoView ")
        val video = HappyVideo(activity)
        with(video)
        {
            setDismissControlTime(1200)

            setOnClickStartListener(onClickStartListener)
            setEnlargeImageRes(R.drawable.vector_icon_fullscreen)
            setShrinkImageRes(R.drawable.vector_icon_smallscreen)
            setIsTouchWiget(false)
            //视频自动旋转
            setRotateViewAuto(false)
            //锁屏旋转
            setLockLand(false)
            //显示全屏动画
            setShowFullAnimation(true)
            setNeedLockFull(true)
            //滑动快进比例
            seekRatio = 1f
            // Each rebuild of the video page overwrites this field, so the lifecycle callbacks
            // always act on the newest player.
            this@BannerAdapter.video = this
        }

        // Fullscreen goes through the stored field rather than the local, which are the same
        // object at this point.
        video.fullscreenButton.setOnClickListener {
            this@BannerAdapter.video?.startWindowFullscreen(video.context, true, true)
        }

        video.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                videoStarted = true
            }

            override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                super.onEnterFullscreen(url, *objects)
                // Gravity-based rotation is enabled only while fullscreen and switched off again
                // on quit.
                orientationUtils?.isEnable = true
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                orientationUtils?.run {
                    //列表返回的样式判断
                    backToProtVideo()
                    //此处关闭了重力感应
                    isEnable = false
                }
            }
        })
        // Replaced on every video page build and left disabled until the fullscreen callback turns
        // it on.
        orientationUtils = OrientationUtils(activity, video)
        orientationUtils?.isEnable = false


        container.addView(video, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        video.setUp(videoUrl, false, "")
        //增加封面
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        video.setThumbImageView(imageView)

        //请求封面
        val requestOptions = RequestOptions()
            .frame(500 * 1000)
            .centerCrop()
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
        // The cover is a frame taken 500 × 1000 microseconds, i.e. half a second, into the video,
        // with the placeholder shown on load or error.
        Glide.with(activity).applyDefaultRequestOptions(requestOptions).load(videoUrl).into(imageView)
        video.backButton?.visibility = View.GONE
        video.run {
            // Unregisters any earlier observer first, so a rebuilt video page does not leave two
            // observers registered.
            volumeObserver?.unregister()
            volumeObserver = VolumeChangeObserver(activity)
            // Volume changes go to currentVideo, so the fullscreen player receives them while it
            // is showing.
            volumeObserver?.onVolumeChange = { i ->
                currentVideo?.onVolumeChanged(i)
            }
            volumeObserver?.register()
        }
        return video
    }

    fun createImageView(container: ViewGroup, position: Int): View {
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setOnClickListener {
            // The captured position is the image index already shifted past the video slot.
            itemClickListener?.invoke(position)
        }
        val imageLoaderOptions: ImageLoaderOptions =
            ImageLoaderOptions.Builder(imageView, imageUrls!![position])
                .setPlaceholder(R.drawable.placeholder)
                .build()
        HGImageLoaderManager.load(imageLoaderOptions)
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        // No video page has been built, so there is nothing to resume.
        if (video == null) {
            return
        }
        currentVideo?.onVideoResume()
        // Re-registers the observer that onActivityPause unregistered.
        if (volumeObserver != null) {
            volumeObserver!!.register()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        if (video == null) {
            return
        }
        currentVideo?.onVideoPause()
        if (volumeObserver != null) {
            volumeObserver!!.unregister()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestory() {
        if (video == null) {
            return
        }

        // Releases only if the player reached onPrepared.
        videoStarted.takeIf { it }?.let { currentVideo?.release() }

        orientationUtils?.releaseListener()
    }

    val currentVideo: HappyVideo?
        get() = if (video?.fullWindowPlayer != null) {
            video?.fullWindowPlayer as HappyVideo
        } else video
}
