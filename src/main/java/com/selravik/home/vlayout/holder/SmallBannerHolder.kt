package com.selravik.home.vlayout.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.selravik.app.R
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.base.VBaseHolder

class SmallBannerHolder(context: Context, itemView: View) : VBaseHolder<Any?>(
    context,
    itemView
) {
    /**
     * Throws if data is not a ContentListResponseDTO.
     */
    override fun onBindData(position: Int, data: Any?) {
        loadBanner(data as ContentListResponseDTO)
    }

    fun loadBanner(item: ContentListResponseDTO) {
        val imageView = itemView.findViewById<ImageView>(R.id.itemHomeSmallBanner)
        // 图片url
        val p: String =
            item.pictures?.firstOrNull() ?: ""

        val param: ViewGroup.LayoutParams = imageView.layoutParams
        var size = PicUrlParse.parseImageSize(p)
        // Height is derived only when the url gives a size and the view already has a width.
        // Otherwise it falls back to wrap content. Example: a width of 1080 and a 750×300
        // image give 1080 × 300 / 750 = 432.
        if (size != null && size.width != 0 && imageView.width != 0) {
            val viewWidth = imageView.measuredWidth
            val viewHeight = (viewWidth * (size.height) / (size.width * 1.0f)).toInt()
            param.height = viewHeight
        } else {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        imageView.layoutParams = param
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(imageView, p).build())
    }
}
