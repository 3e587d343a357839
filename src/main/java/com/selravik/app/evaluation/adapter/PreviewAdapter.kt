/*
 * Shows picked media in preview rows, routing each Photo by getViewType to an image or a video
 * provider. Images go into a zoomable PhotoView whose tap calls tapListener. Videos go into a
 * PreviewVideo player whose cover is loaded by Glide. Holder creation is overridden so video rows
 * get a VideoHolder carrying its own cover ImageView. finishInitialize runs in init so the
 * providers from registerItemProvider are wired up before use.
 */
package com.selravik.app.evaluation.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.github.chrisbanes.photoview.OnViewTapListener
import com.github.chrisbanes.photoview.PhotoView
import com.selravik.app.R
import com.selravik.app.evaluation.widget.PreviewVideo
import com.huantansheng.easyphotos.models.album.entity.Photo

class PreviewAdapter : MultipleItemRvAdapter<Photo, BaseViewHolder>(null) {

    /**
     * View type 0; the holder factory also falls back to the default holder for any unknown type.
     */
    private var imageType = 0
    private val videoType = 1
    var tapListener: (() -> Unit)? = null

    init {
        // Must run at construction, before any holder is created, so the providers registered
        // below supply each view type's layout.
        finishInitialize()
    }

    /**
     * Only video rows need a custom holder, because VideoTypeProvider's convert expects a
     * VideoHolder rather than a plain BaseViewHolder.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return when(viewType){
            imageType ->{
                super.onCreateDefViewHolder(parent, viewType)
            }
            videoType ->{
                 // Inflates the layout registered for the video type, item_preview_video.
                 VideoHolder(getItemView(getMultiTypeDelegate().getLayoutId(viewType), parent))
            }
            else ->{
                super.onCreateDefViewHolder(parent, viewType)
            }
        }
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(ImageTypeProvider())
        mProviderDelegate.registerProvider(VideoTypeProvider())
    }

    /**
     * A null or non-video type counts as an image; e.g. "video/mp4" maps to 1 and "image/jpeg" to
     * 0.
     */
    override fun getViewType(t: Photo): Int {
        return if(t.type?.contains("video") == true){
            videoType
        }else{
            imageType
        }
    }

    /**
     * Keeps one cover ImageView per holder, reused on every bind instead of creating a new view
     * each time.
     */
    inner class VideoHolder(view: View) : BaseViewHolder(view) {
        /**
         * 视频封面图
         */
        val imageView = ImageView(view.context)
    }

    inner class VideoTypeProvider : BaseItemProvider<Photo, VideoHolder>(){
        override fun viewType(): Int {
            return videoType
        }

        override fun layout(): Int {
            return R.layout.item_preview_video
        }

        override fun convert(helper: VideoHolder, item: Photo, position: Int) {
            bindVideo(helper, item)
        }

        fun bindVideo(helper: VideoHolder, item: Photo) = helper.run {
            val imageView = imageView
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The cover may still be attached to this player from an earlier bind, and a view can
            // have only one parent, so it is detached before being handed over again as the
            // thumbnail.
            if (imageView.parent != null) {
                (imageView.parent as ViewGroup).removeView(imageView)
            }
            Glide.with(mContext).load(item.uri).into(imageView)
            val preivewVideo =
                helper.getView<PreviewVideo>(R.id.preview_video)
            // Player setup: controls hide after 2000 ms, touch gestures and automatic rotation are
            // turned off.
            preivewVideo.dismissControlTime = 2000
            preivewVideo.setIsTouchWiget(false)
            preivewVideo.isRotateViewAuto = false
            preivewVideo.thumbImageView = imageView
            preivewVideo.isLockLand = true
            preivewVideo.seekRatio = 1.0f
            // Tag plus adapter position identify which row this player belongs to.
            preivewVideo.playTag = "PreviewVideo"
            preivewVideo.playPosition = adapterPosition
            val type = item.uri.toString()
            // The uri string is the play URL, with caching off and an empty title.
            preivewVideo.setUp(type, false, "")
        }

    }

    inner class ImageTypeProvider : BaseItemProvider<Photo, BaseViewHolder>(){
        override fun viewType(): Int {
            return imageType
        }

        override fun layout(): Int {
            return R.layout.item_preview_image
        }

        override fun convert(helper: BaseViewHolder, item: Photo, position: Int) {
            bindImage(helper, item)
        }
        fun bindImage(helper: BaseViewHolder, item: Photo){
            val photoView = helper.getView<PhotoView>(R.id.iv_photo_view)
            // A single tap on the photo is forwarded to tapListener when one is set, while zoom
            // gestures stay with PhotoView.
            photoView.setOnViewTapListener(object : OnViewTapListener{
                override fun onViewTap(view: View?, x: Float, y: Float) {
                    tapListener?.invoke()
                }
            })
            Glide.with(mContext).load(item.uri).transition(DrawableTransitionOptions.withCrossFade()).into(photoView)
        }
    }
}
