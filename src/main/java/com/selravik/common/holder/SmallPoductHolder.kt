/*
 * Binds a product into a small cell by handing it and its unadjusted adapter position to a
 * SmallSpuFillImpl made once per holder.
 */
package com.selravik.common.holder

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.common.SpuDTO
import com.selravik.common.helper.ISpuFillHelper
import com.selravik.common.helper.SmallSpuFillImpl

class SmallPoductHolder(var mContext: Context,
                        view: View,
                        imageMode: Int = 3
) : BaseViewHolder(view) {

  private var spuFillHelper: ISpuFillHelper =
    SmallSpuFillImpl(view, mContext, imageMode, false)

  fun bindItem(item: SpuDTO) {
    spuFillHelper.fillSpu(item, adapterPosition)
  }
}
