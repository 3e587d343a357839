/*
 * Binds one limited-purchase product row. It loads the item's image through HGImageLoaderManager
 * with a placeholder and dimension option 6, then sets the spu name and the limit message text.
 */
package com.selravik.app.settlement.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.settlement.dto.response.PreOrderSku
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions

class LimitBuyProductAdapter : BaseQuickAdapter<PreOrderSku, BaseViewHolder>(R.layout.item_layout_limit_buy_product) {

    override fun convert(helper: BaseViewHolder, item: PreOrderSku?) {
        val iv = helper.getView<ImageView>(R.id.itemLimitProductIv)
        val name = helper.getView<TextView>(R.id.itemLimitProductName)
        val des = helper.getView<TextView>(R.id.itemLimitProductDes)
        // A null item throws here. A null imgUrl is passed to the loader as an empty string.
        val url = item!!.imgUrl ?: ""
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(iv, url)
                .setDimension(6)
                .setPlaceholder(R.drawable.placeholder)
                .build()
        )
        name.text = item.spuName
        des.text = item.limitMsg
    }

}
