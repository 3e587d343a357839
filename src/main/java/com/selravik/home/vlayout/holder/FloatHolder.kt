/*
 * Binds a floating home image: it sizes the ImageView from dimensions parsed out of the component
 * picture URL and loads that picture. It sets no click handler.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.selravik.app.R
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO

class FloatHolder(context: Context, itemView: View) : VBaseHolder<Any?>(context, itemView) {
    /**
     * 固定位置
     */
    override fun onBindData(position: Int, data: Any?) {
        bindFloatData(data as HomeAllResponseVO?)
    }

    /**
     * When data or its component is null nothing is touched, so the view keeps the size and image
     * it already had.
     */
    fun bindFloatData(data: HomeAllResponseVO?) {
        val floatView = itemView.findViewById<ImageView>(R.id.homeHgFloat)

        data?.run {
            component?.also {
                val picUrl = it.picture
                val layoutParams = floatView.layoutParams
                var w = 0
                var h = 0
                // A parsed size is converted from dp to px and halved; for example, a dpToPx
                // result of 240 gives 120 px. With no parsed size, both sides fall back to
                // wrap_content.
                PicUrlParse.parseImageSize(it.picture)?.also {
                    w = DpUtil.dpToPx(mContext, it.width) / 2
                    h = DpUtil.dpToPx(mContext, it.height) / 2
                    layoutParams.width = w
                    layoutParams.height = h
                } ?: let {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }

                // Reassigning the params is what applies the new size to the view.
                floatView.layoutParams = layoutParams

                HGImageLoaderManager.load(ImageLoaderOptions.Builder(floatView, picUrl ?: "").build())
            }
        }
    }
}
