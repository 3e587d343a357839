/*
 * Binds a product into a staggered-layout cell through a SpuFillImpl made once per holder; unlike
 * the grid holder it passes an eighth argument, false, and defaults imageMode to 6.
 */
package com.selravik.common.holder

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.common.SpuDTO
import com.selravik.common.helper.ISpuFillHelper
import com.selravik.common.helper.SpuFillImpl

class StaggeredProductHolder(var mContext: Context,
                             view: View,
                             imageMode: Int = 6
) : BaseViewHolder(view) {

  private var spuFillHelper: ISpuFillHelper =
    SpuFillImpl(view, mContext, imageMode, false, false, 2, true, false)

  fun bindItem(item: SpuDTO) {
    spuFillHelper.fillSpu(item, adapterPosition)
  }
}
