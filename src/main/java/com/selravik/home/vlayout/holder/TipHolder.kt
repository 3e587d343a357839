/*
 * Binds a tip row: it loads the first picture URL into homeHgTipsIv through the shared image
 * loader and sets the title on homeHgTipsText.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.base.VBaseHolder

/**
 * 首页样式 Tips 涂层
 */
class TipHolder(context: Context, itemView: View) :
    VBaseHolder<ContentListResponseDTO>(context, itemView) {

    override fun onBindData(position: Int, data: ContentListResponseDTO) {
        bindItem(data)
    }

    private fun bindItem(dto: ContentListResponseDTO) {
        val homeHgTipsIv = itemView.findViewById<ImageView>(R.id.homeHgTipsIv)
        val homeHgTips = itemView.findViewById<TextView>(R.id.homeHgTipsText)
        // Only the first picture is loaded. A null or empty list skips loading and shows the
        // placeholder instead.
        if (dto.pictures.isNullOrEmpty()) homeHgTipsIv.setImageResource(R.drawable.placeholder)
        dto.pictures?.takeIf { it.isNotEmpty() }?.let { pictures ->
            val url = pictures[0] ?: ""
            val option = ImageLoaderOptions.Builder(homeHgTipsIv, url)
                .setPlaceholder(R.drawable.placeholder)
                .build()
            HGImageLoaderManager.load(option)
        }
        // The title is set on every bind, whether or not a picture was loaded.
        homeHgTips.text = dto.title
    }
}
