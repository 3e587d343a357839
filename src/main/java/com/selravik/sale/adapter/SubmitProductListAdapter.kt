/*
 * Binds each Sku to an after-sale submit row, with its image, spec, price and a "×" count, and
 * shows either that fixed count or a minus/plus stepper. The countOnly flag forces the fixed count
 * on every row; without it only freebie items get it. Stepper taps read the number shown, keep it
 * between 1 and the item's maxAfterSaleApplyQuantity, and store it in selectedQuantity, one field
 * shared by all rows.
 */
package com.selravik.sale.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.comm.dto.response.Sku
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.view.TextViewUtils

class SubmitProductListAdapter :
    BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.item_submit_product) {

    /**
     * Stays null until a minus or plus button is tapped, then holds the value from whichever row
     * was tapped last.
     */
    var selectedQuantity: Int? = null // 选中的数量
        private set
    private var countOnly = false

    override fun convert(holder: BaseViewHolder, item: Sku?) {
        val spuImageView = holder.getView<View>(R.id.submitProductSpuImage)
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(
                spuImageView,
                item!!.imgUrl ?: ""
            ).setPlaceholder(R.drawable.placeholder).setDimension(3).build()
        )

        val spuName = holder.getView<TextView>(R.id.submitProductSpuName)
        val count = holder.getView<TextView>(R.id.submitProductCount)

        val numTv = holder.getView<TextView>(R.id.submitProductNumTv)
        val numGroup = holder.getView<LinearLayout>(R.id.submitProductNumGroup)
        val sub = holder.getView<ImageView>(R.id.submitProductSubIv)
        val add = holder.getView<ImageView>(R.id.submitProductAddIv)

        // Spec values are joined with "/", so "Red" and "L" give "Red/L".
        holder.setText(R.id.submitProductSpuSpecification, StringUtils.join("/", item.attrValueList))
        holder.setText(R.id.submitProductSpuMoney, MoneyUtil.format(item.settlementPrice))
        holder.setText(R.id.submitProductCount, "×${item.afterSale?.maxAfterSaleApplyQuantity}")
        // The stepper starts at the maximum allowed quantity each time the row is bound.
        numTv.text = "${item.afterSale?.maxAfterSaleApplyQuantity}"
        // view.setVisible(visible) toggles the view's visibility
        if (countOnly) {
            count.setVisible(true)
            numGroup.setVisible(false)
        } else {
            if (item.freebie == true) {
                count.setVisible(true)
                numGroup.setVisible(false)
            } else {
                count.setVisible(false)
                numGroup.setVisible(true)
            }
        }

        // First tag if there is one, else the localized giveaway label; the elvis below covers a
        // null first tag.
        val tagName = if (!item.tags.isNullOrEmpty()) {
            item.tags?.get(0)
        } else {
            mContext.resources.getString(R.string.giveaway_tag)
        }
        val isGiveaway = item.freebie ?: false
        if (spuName != null) {
            val name = item.spuName ?: ""
            // Only freebie rows get the tag span before the name.
            if (isGiveaway) {
                val giftTag = TextViewUtils.createTagSpan(
                    mContext,
                    tagName
                        ?: mContext.resources.getString(R.string.giveaway_tag),
                    10,
                    R.drawable.tag_self_bg,
                    R.color.theme_color,
                    true
                )
                spuName.text = giftTag.append(name)
            } else {
                spuName.text = name
            }
        }

        sub.setOnClickListener {
            // Starts from the displayed number, not selectedQuantity, because that field is shared
            // across rows.
            selectedQuantity = numTv.text.toString().toInt()
            // Never goes below 1: a shown 2 becomes 1, and a shown 1 stays 1.
            if (selectedQuantity!! > 1) {
                selectedQuantity = selectedQuantity!! - 1
                numTv.text = "$selectedQuantity"

            }
        }

        add.setOnClickListener {
            selectedQuantity = numTv.text.toString().toInt()
            // With a maximum of 3, a shown 2 becomes 3 and a shown 3 stays 3.
            if (selectedQuantity!! < item.afterSale!!.maxAfterSaleApplyQuantity!!) {
                selectedQuantity = selectedQuantity!! + 1
                numTv.text = "$selectedQuantity"
            }
        }
    }

    /**
     * Does not refresh the list, so only rows bound after the call pick up the new value unless
     * the caller notifies.
     */
    fun setCountOnly(b: Boolean) {
        countOnly = b
    }
}
