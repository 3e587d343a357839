/*
 * Fills a home-page tip strip. The component picture is loaded as its background. When the item's
 * obj is an Int, the strip shows a sentence giving that count of gifts still to be claimed, with
 * the count set in a larger size.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * @description: 待领取礼包数量的提示条
 */
class GiftReceiveTipHolder(context: Context, itemView: View) : VBaseHolder<Any?>(context, itemView) {
    override fun onBindData(position: Int, data: Any?) {
        showReceiveTip(data as HomeAllResponseVO?)
    }

    fun showReceiveTip(vo: HomeAllResponseVO?) {
        val bg = itemView.findViewById<ImageView>(R.id.bg_receive)
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(
                bg,
                vo?.component?.picture ?: ""
            ).build()
        )
        val tvWaitReceive = itemView.findViewById<TextView>(R.id.tvWaitReceive)
        // If obj is not an Int, the text is never set, so the TextView keeps whatever it showed
        // before.
        val num = vo?.obj as? Int
        num?.let {
            val builder =
                SpannableStringBuilder("您还有").append(it.toString()).append("个礼包待领取")
            //放大礼包数量的字号
            builder.setSpan(AbsoluteSizeSpan(17, true), 3, builder.length - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvWaitReceive.text = builder
        }
    }


}
