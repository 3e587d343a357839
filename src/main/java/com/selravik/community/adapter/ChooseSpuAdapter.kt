/*
 * Shows BindSpuDTO rows, each loading the main image with a placeholder, showing the name, and
 * registering postResearch for child clicks.
 */
package com.selravik.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.community.dto.BindSpuDTO

class ChooseSpuAdapter : BaseQuickAdapter<BindSpuDTO, BaseViewHolder>(R.layout.item_researcher_spu) {
    override fun convert(helper: BaseViewHolder, item: BindSpuDTO) {
        with(helper) {
            val spuIv = getView<ImageView>(R.id.spuIv)
            // A null mainImgUrl is passed on as an empty string rather than skipping the load.
            HGImageLoaderManager.load(ImageLoaderOptions.Builder(spuIv, item.mainImgUrl ?: "")
                .setPlaceholder(R.drawable.placeholder)
                .setDimension(3)
                .build())
            setText(R.id.spuTitle,item.spuName)
            // Taps on postResearch reach the adapter's item-child-click listener, not its
            // item-click listener.
            addOnClickListener(R.id.postResearch)
        }
    }
}
