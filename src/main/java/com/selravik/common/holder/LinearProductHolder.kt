/*
 * Binds a product into a list row: a SpuFillImpl built once per holder, with both constructor
 * price flags, fills the row, then ProductTitleUtil writes the title into item_tv_product_title.
 */
package com.selravik.common.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.util.ProductTitleUtil
import com.selravik.common.SpuDTO
import com.selravik.common.helper.ISpuFillHelper
import com.selravik.common.helper.SpuFillImpl

class LinearProductHolder(var mContext: Context,
                          view: View,
                          imageMode: Int,
                          private var showSalePrice: Boolean,
                          private var showMarketPrice: Boolean
) : BaseViewHolder(view) {
  private var spuFillHelper: ISpuFillHelper =
    SpuFillImpl(view, mContext, imageMode, showSalePrice, showMarketPrice, 2, true)

  /**
   * position 为从 adapterPosition 中减去的偏移量
   */
  fun bindItem(item: SpuDTO, position: Int = 0) {
    // With position 1, an adapterPosition of 5 reaches the helper as 4; the default 0 passes it
    // unchanged.
    spuFillHelper.fillSpu(item, adapterPosition - position)
    // Runs after fillSpu on every bind, so a reused holder's title is rewritten from the new item.
    ProductTitleUtil.setProductTitle(
      context = mContext,
      tagType = item.expensive,
      size = 10,
      tvProductTitle = getView<TextView>(R.id.item_tv_product_title),
      productTitle = item.spuName,
      solfSupportType = item.merchantId
    )
  }
}
