/*
 * Binds one product per row as a free gift card: its image, its name, the higher of its two style
 * prices, and an invite button registered as a child click target.
 */
package com.selravik.app.family.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil

class FreeGiftAdapter : BaseQuickAdapter<SpuDTO, BaseViewHolder>(R.layout.layout_item_free_gift) {

    override fun convert(helper: BaseViewHolder, spuDTO: SpuDTO?) {
        val giftImage = helper.getView<View>(R.id.iv_gift)
        ImageLoaderOptions.Builder(giftImage, spuDTO?.imgUrl ?: "")
                .setPlaceholder(R.drawable.placeholder)
                .build().also {
                    HGImageLoaderManager.load(it)
                }
        helper.setText(R.id.tv_gift_title, spuDTO?.spuName ?: "")
        // A missing price level counts as 0. For example, price 1999 and secondPrice 2599 show
        // 2599, and if both are absent, 0 is formatted.
        val price1 = spuDTO?.spuStyle?.price?.price ?: 0L
        val price2 = spuDTO?.spuStyle?.secondPrice?.price ?: 0L

        // When the prices are equal, the first one is taken. Each branch reads the same field
        // again with the same fallback as price1 or price2.
        val price = if (price1 >= price2) {
            spuDTO?.spuStyle?.price?.price ?: 0L
        } else {
            spuDTO?.spuStyle?.secondPrice?.price ?: 0L
        }

        helper.setText(R.id.tv_gift_price, "" + MoneyUtil.formatMoney(price))

        helper.addOnClickListener(R.id.btn_gift_invite)
    }
}
