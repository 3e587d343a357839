/*
 * Inflates mLayoutResId into a StaggeredProductHolder built with mContext, and hands each non-null
 * SpuDTO to the holder's bindItem.
 */
package com.selravik.home.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.common.holder.StaggeredProductHolder

class HomeStaggeredAdapter : BaseQuickAdapter<SpuDTO, StaggeredProductHolder>(
  R.layout.item_staggered_product) {

  override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): StaggeredProductHolder {
    return createProductHolder(parent)
  }

  fun createProductHolder(parent: ViewGroup?): StaggeredProductHolder {
    val view = getItemView(mLayoutResId, parent)
    return StaggeredProductHolder(mContext, view)
  }

  override fun convert(holder: StaggeredProductHolder, spuDTO: SpuDTO?) {
    // A null item is skipped, so the recycled holder keeps its previous content.
    if (spuDTO == null) {
      return
    }
    holder.bindItem(spuDTO)
  }
}
