/*
 * Shows products as rows built by LinearProductHolder, sets each row's title and price, and
 * reports taps through an OnAdapterClick listener. The listener is read when a row is tapped, so
 * it may be set before or after binding.
 */
package com.selravik.video.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.holder.LinearProductHolder
import com.selravik.commonlib.view.PriceUtils

class VideoSpuAdapter : BaseQuickAdapter<SpuDTO, LinearProductHolder>(R.layout.item_video_spu) {
    private var onAdapterClick: OnAdapterClick? = null

    fun setOnAdapterClick(onAdapterClick: OnAdapterClick) {
        this.onAdapterClick = onAdapterClick
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): LinearProductHolder {
        val view: View = getItemView(mLayoutResId, parent)
        return LinearProductHolder(mContext, view, 6, true, true)
    }

    override fun convert(holder: LinearProductHolder, item: SpuDTO?) {
        // A null item leaves the recycled view showing whatever it last held.
        if (item == null) {
            return
        }
        holder.bindItem(item)
        holder.setText(R.id.item_tv_product_title, item.spuName)

        val tvRightPrice = holder.getView<TextView>(R.id.item_tv_product_first_price)
        // Style 1 shows secondPrice, and any other or missing style shows price; if the chosen
        // price is null, the text view keeps its earlier value.
        if (item.spuStyle?.style == 1) {
            item.spuStyle?.secondPrice?.let {
                PriceUtils.setPriceScaled(tvRightPrice, it.price, 1f, 1f)
            }
        } else {
            item.spuStyle?.price?.let {
                PriceUtils.setPriceScaled(tvRightPrice, it.price, 1f, 1f)
            }
        }

        // 条目点击时回调 onAdapterClick
        holder.itemView.clickWithTrigger { _: View ->
            onAdapterClick?.apply {
                // layoutPosition is read at tap time, so it reflects moves made after binding.
                onItemClick(this@VideoSpuAdapter, holder.itemView, holder.layoutPosition)
            }
        }

    }


}
