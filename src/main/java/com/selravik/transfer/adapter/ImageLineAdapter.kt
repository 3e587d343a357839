/*
 * Shows each discount entry as a small image row. It loads imgUrl, or an empty string when that is
 * null, with setDimension(6). A null item skips the image load.
 */
package com.selravik.transfer.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.transfer.dto.DiscountDto

class ImageLineAdapter() : BaseQuickAdapter<DiscountDto, BaseViewHolder>(R.layout.small_banner_item) {

    override fun convert(helper: BaseViewHolder, item: DiscountDto?) {
        val smallImg = helper.getView<ImageView>(R.id.small_img)
        item?.let {
            HGImageLoaderManager.load(ImageLoaderOptions.Builder(smallImg, item.imgUrl ?: "").setDimension(6).build())
        }
    }

}
