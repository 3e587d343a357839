/*
 * Binds each picked Photo into a grid cell: Glide loads its uri center-cropped with a placeholder
 * and cross-fade, the delete icon is registered as a child click for the host's listener, and a
 * play badge shows only when the Photo type contains "video".
 */
package com.selravik.app.evaluation.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * 选择图片/视频列表的adapter
 */
class ChooseImageAdapter :
    BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.layout_item_choose_file) {
    override fun convert(helper: BaseViewHolder, item: Photo?) {
        // The item must be non-null; the !! throws otherwise.
        Glide.with(mContext).load(item!!.uri).placeholder(R.drawable.placeholder).centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(helper.getView<ImageView>(R.id.iv_choose))
        //子控件点击
        helper.addOnClickListener(R.id.iv_choose_del)

        // 如果时视频文件，则显示视频开始标志
        val videoFlag = helper.getView<ImageView>(R.id.iv_video)
        if (item.type.contains("video")) {
            videoFlag.visibility = View.VISIBLE
        } else {
            // GONE is set explicitly because holders are recycled, so a cell that last showed a
            // video must lose its badge.
            videoFlag.visibility = View.GONE
        }
    }
}
