/*
 * Binds product items into list rows that are always built as LinearProductHolder. The generic
 * convert casts each row and item and hands them to the typed convert. That method binds the item,
 * sets its name, and picks which price to show from spuStyle.style.
 */
package com.selravik.community.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.holder.LinearProductHolder
import com.selravik.commonlib.view.PriceUtils

class ArticleSpuAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_article_spu) {

    /**
     * Every row holder comes from createHolder, which is what keeps the LinearProductHolder cast
     * in convert valid.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return createHolder(parent)
    }

    override fun convert(holder: BaseViewHolder, item: Any?) {
        // Items are stored as Any, so each one must be a SpuDTO or null for this cast to succeed.
        convert(holder as LinearProductHolder, item as SpuDTO?)
    }

    fun createHolder(parent: ViewGroup?): LinearProductHolder {
        return LinearProductHolder(mContext, getItemView(mLayoutResId, parent), 6, true, true)
    }

    fun convert(helper: LinearProductHolder, item: SpuDTO?) {
        // A null item leaves the row's views untouched.
        item?.let {
            with(helper) {
                bindItem(it)
                setText(R.id.item_tv_product_title, it.spuName)
                val currentPriceShow: TextView = getView(R.id.item_tv_product_first_price)
                // Style 1 shows secondPrice; any other or null style shows price; if the chosen
                // price object is null, the price text is not set.
                if (it.spuStyle?.style == 1) {
                    it.spuStyle?.secondPrice?.let { p1 ->
                        PriceUtils.setPriceScaled(currentPriceShow, p1.price, 1.0f, 1.0f)
                    }
                } else {
                    it.spuStyle?.price?.let { p1 ->
                        PriceUtils.setPriceScaled(currentPriceShow, p1.price, 1.0f, 1.0f)
                    }
                }
            }
        }
    }
}
