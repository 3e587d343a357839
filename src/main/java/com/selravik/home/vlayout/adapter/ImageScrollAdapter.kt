/*
 * Binds each image-scroll entry to one image view by loading the entry's first picture with a
 * placeholder.
 */
package com.selravik.home.vlayout.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.dto.response.ContentListResponseDTO

/**
 * The pictures of the image-scroll floor: each entry shows its first picture.
 */
class ImageScrollAdapter :
    BaseQuickAdapter<ContentListResponseDTO, BaseViewHolder>(R.layout.item_home_image_scroll) {

    override fun convert(helper: BaseViewHolder, item: ContentListResponseDTO) {
        val imageView = helper.getView<ImageView>(R.id.ivImageScroll)
        // A null or empty pictures list still triggers a load, passing an empty URL instead of
        // skipping the call.
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(imageView, item.pictures?.firstOrNull() ?: "")
                .setPlaceholder(R.drawable.placeholder)
                .build()
        )
    }
}
