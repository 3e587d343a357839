/*
 * Binds each string item of the list to the product image view of item_settlement_product. It does
 * this by building ImageLoaderOptions with a placeholder and handing them to HGImageLoaderManager.
 */
package com.selravik.app.order

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.StringUtils

class OrderStatusSkuListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_settlement_product) {
  override fun convert(helper: BaseViewHolder, item: String?) {
    val imageView = helper.getView<View>(R.id.settlementProductItemIv)
    // Null items, and items that StringUtils.isNullOrNullString rejects, become an empty string,
    // so item!! only runs on a value that passed that check.
    val data = if (StringUtils.isNullOrNullString(item)) "" else item!!
    val builder = ImageLoaderOptions.Builder(imageView, data)
    val options = builder
        .setPlaceholder(R.drawable.placeholder)
        .setDimension(3)
        .build()
    HGImageLoaderManager.load(options)
  }

}
