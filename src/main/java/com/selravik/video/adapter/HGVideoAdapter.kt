/*
 * Binds each video row: it loads a cover image from a path derived from the video URL, builds a
 * GSY player helper onto the row's HGVideoView, and sets the URL up for playback. Each row also
 * gets a horizontal product list driven by the single shared videoSpuAdapter. Taps in that list
 * are forwarded to the listener stored through setOnAdapterClick.
 */
package com.selravik.video.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.getVideoCoverPath
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.preload.PreLoadAdapter
import com.selravik.video.VideoInfoVO
import com.selravik.video.widget.HGVideoView
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper

class HGVideoAdapter : PreLoadAdapter<VideoInfoVO, BaseViewHolder>(R.layout.item_video) {

    /**
     * One instance serves every row, so data passed to setSpuData appears in all bound rows.
     */
    val videoSpuAdapter = VideoSpuAdapter()
    private var onAdapterClick: OnAdapterClick? = null

    fun setOnAdapterClick(onAdapterClick: OnAdapterClick) {
        this.onAdapterClick = onAdapterClick
    }

    override fun convert(holder: BaseViewHolder, vo: VideoInfoVO?) {
        val videoView = holder.getView<HGVideoView>(R.id.itemHgVideo)
        val videoDes : TextView = holder.getView(R.id.videoDes)
        val spuRecyclerView = holder.getView<RecyclerView>(R.id.videoSpuRv)
        // 由视频地址得到封面
        Glide.with(mContext).load(getVideoCoverPath(vo?.url)).into(videoView.coverImage)

        // Rebuilt on every bind so the helper carries this holder's current adapter position;
        // looping and cache-while-playing are on, and touch gestures and auto rotation are off.
        GSYVideoHelper.GSYVideoHelperBuilder()
            .setIsTouchWiget(false)
            .setRotateViewAuto(false)
            .setLockLand(true)
            .setLooping(true)
            .setCacheWithPlay(true)
            .setSeekRatio(1f)
            .setAutoFullWithSize(true)
            .setPlayTag("PreviewVideo")
            .setPlayPosition(holder.adapterPosition)
            .build(videoView)
        videoView.setUp(vo?.url, true, "")

        videoDes.text = vo?.videoDes
        spuRecyclerView.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        spuRecyclerView.adapter = videoSpuAdapter
        // Replaced on each bind. The outer listener is read at tap time, so it can be set after
        // binding, and the view passed on is this video row's item view, not the tapped product's.
        videoSpuAdapter.setOnAdapterClick(object : OnAdapterClick {
                override fun onItemClick(adapter: VideoSpuAdapter, view: View, position: Int) {
                onAdapterClick?.onItemClick(adapter, holder.itemView, position)
            }
        })

    }

    fun setSpuData(list: List<SpuDTO>) {
        videoSpuAdapter.setNewData(list)
    }

}
