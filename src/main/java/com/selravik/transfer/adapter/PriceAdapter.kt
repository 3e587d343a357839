/*
 * Renders phone top-up price tiles with face value and sale price, and highlights the tile whose
 * layout position equals selectedPosition. Tapping a tile refreshes the old and new selected rows
 * so both rebind with the right colors, then reports the item through the selector set by
 * setItemPhoneTransferSelectorListener. When isShowAll is on, position 8 becomes an "all" entry.
 * Its click goes through the library's item child click listener instead of the selector.
 */
package com.selravik.transfer.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.transfer.vo.PriceNumVo

class PriceAdapter : BaseQuickAdapter<PriceNumVo, BaseViewHolder>(R.layout.item_phone_transfer) {
    /**
     * It starts at 0, so the first tile is highlighted before any tap. It is compared with
     * layoutPosition, not with the data index.
     */
    var selectedPosition: Int? = 0

    /**
     * This is read only during binding, so changing it takes effect only on rows rebound
     * afterwards.
     */
    var isShowAll: Boolean = false

    var selector: ItemPhoneTransferSelector? = null

    fun setItemPhoneTransferSelectorListener(itemPhoneTransferSelectorListener: ItemPhoneTransferSelector) {
        this.selector = itemPhoneTransferSelectorListener
    }

    override fun convert(helper: BaseViewHolder, item: PriceNumVo?) {
        val root = helper.getView<LinearLayout>(R.id.itemPhoneTransferRoot)
        val transferPrice = helper.getView<TextView>(R.id.itemPhoneTransferPrice)
        val transferSalePrice = helper.getView<TextView>(R.id.itemPhoneTransferSalePrice)
        val itemPhoneTransferAll = helper.getView<TextView>(R.id.itemPhoneTransferAll)

        // With isShowAll, layout position 8 shows only the "all" entry and hides the price tile.
        // Every other position shows the tile.
        if (isShowAll && helper.layoutPosition == 8) {
            itemPhoneTransferAll.visibility = View.VISIBLE
            root.visibility = View.GONE
        } else {
            itemPhoneTransferAll.visibility = View.GONE
            root.visibility = View.VISIBLE
        }
        item?.let {
            // For example, priceValue 50 shows "50元".
            transferPrice.text = "${item.priceValue}元"
            transferSalePrice.text = "售价${MoneyUtil.formatPrice(item.salePrice)}元"

            // Every bind sets both colors and the background, so a recycled view never keeps
            // another row's highlight.
            if (selectedPosition != helper.layoutPosition) {
                //未选种
                transferPrice.setTextColor(ContextCompat.getColor(mContext,R.color.color_333333))
                transferSalePrice.setTextColor(ContextCompat.getColor(mContext,R.color.color_333333))
                root.background = ContextCompat.getDrawable(mContext, R.drawable.shape_gray_radius_3)
            } else {
                //选种
                transferPrice.setTextColor(ContextCompat.getColor(mContext,R.color.theme_color))
                transferSalePrice.setTextColor(ContextCompat.getColor(mContext,R.color.theme_color))
                root.background = ContextCompat.getDrawable(mContext, R.drawable.shape_stoke_them_radius3)
            }

            root.clickWithTrigger {
                // The old row is refreshed first. For example, with 0 selected and a tap on 3: row
                // 0 is notified, the value becomes 3, and row 3 is notified, so row 0 rebinds gray
                // and row 3 in the theme color. The `!!` requires selectedPosition to stay
                // non-null.
                notifyItemChanged(selectedPosition!!)
                selectedPosition = helper.layoutPosition

                notifyItemChanged(selectedPosition!!)
                // With no selector set, a tap only moves the highlight.
                selector?.onPriceSelected(item)
            }

        }

        // This registers the "all" view for child clicks, which are handled by the host's
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.itemPhoneTransferAll)
    }
}
