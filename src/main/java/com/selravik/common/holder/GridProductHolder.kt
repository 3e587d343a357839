/*
 * Grid cell holder that builds one SpuFillImpl per holder and, on each bind, passes it the product
 * and the current adapter position.
 */
package com.selravik.common.holder

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.common.SpuDTO
import com.selravik.common.helper.ISpuFillHelper
import com.selravik.common.helper.SpuFillImpl

class GridProductHolder(var mContext: Context,
                        view: View,
                        imageMode: Int = 4,
                        private var showBadge: Boolean = true
) : BaseViewHolder(view) {

  companion object {
    /**
     * Passed as the sixth SpuFillImpl argument; the other SpuFillImpl holders pass the same value
     * 2 directly.
     */
    private const val END = 2
  }

  private var spuFillHelper: ISpuFillHelper =
    SpuFillImpl(view, mContext, imageMode, false, false, END, showBadge)

  fun bindItem(item: SpuDTO) {
    spuFillHelper.fillSpu(item, adapterPosition)
  }
}
