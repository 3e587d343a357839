/*
 * Shows picked photos as thumbnails, loading each Photo's uri with Glide behind a placeholder.
 * Taps on the delete icon are registered as child clicks and go to the adapter's item-child-click
 * listener.
 */
package com.selravik.sale.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.huantansheng.easyphotos.models.album.entity.Photo

class SubmitSelectorImageAdapter : BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.layout_submit_image) {

    override fun convert(holder: BaseViewHolder, item: Photo?) {
        Glide.with(mContext)
            .load(item!!.uri)
            .placeholder(R.drawable.placeholder)
            .into(holder.getView<ImageView>(R.id.submitIv))
        holder.addOnClickListener(R.id.submitDelIv)
    }
}
