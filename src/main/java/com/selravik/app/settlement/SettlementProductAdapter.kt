/*
 * Shows a strip of product thumbnails for the bottom settlement menu. Each item is an image URL
 * string loaded into the row's image view with a placeholder, and a null URL is passed as empty.
 */
package com.selravik.app.settlement

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions

/**
 * @描述: 底部菜单结算商品展示适配器
 */
class SettlementProductAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_settlement_product) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val options = ImageLoaderOptions.Builder(helper.getView(R.id.settlementProductItemIv),
            item ?: "").setPlaceholder(R.drawable.placeholder)
            .setDimension(3)
            .build()
        HGImageLoaderManager.load(options)
    }
}
