/*
 * Binds one row per BonusItem with its image and name. The bind button is shown only when status
 * is something other than NO_ACTION.
 */
package com.selravik.app.order.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.pay.dto.BonusItem
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions

class OrderDetailBonusAdapter :
        BaseQuickAdapter<BonusItem, BaseViewHolder>(R.layout.item_order_detail_bonus) {
    override fun convert(holder: BaseViewHolder, item: BonusItem) {
        HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(
                        holder.getView<ImageView>(R.id.ivBonus), item.imgUrl ?: ""
                ).setDimension(3).build()
        )
        holder.getView<TextView>(R.id.tvBonus).text = item.name
        // setGone takes a visibility flag: true shows the view and false removes it from layout.
        holder.setGone(R.id.tvBind, item.status != "NO_ACTION")
        // Registers the button so that taps reach the adapter's item-child click listener rather
        // than the row click.
        holder.addOnClickListener(R.id.tvBind)
    }
}
