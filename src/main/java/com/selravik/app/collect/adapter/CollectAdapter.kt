/*
 * Binds each favourited product into an item_collect_spu row, showing its image, name, member
 * price and price.
 */
package com.selravik.app.collect.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.dto.response.SpuResponseDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil

/**
 * 我的收藏列表
 */
class CollectAdapter : BaseQuickAdapter<SpuResponseDTO, BaseViewHolder>(R.layout.item_collect_spu) {

    override fun convert(helper: BaseViewHolder, item: SpuResponseDTO?) {
        // A null item returns before any view is set, so the recycled row keeps whatever the
        // previous item bound.
        val spu = item ?: return
        // The image view shows the placeholder drawable until the product image loads.
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(helper.getView<ImageView>(R.id.ivCollectSpu), spu.imgUrl)
                .setPlaceholder(R.drawable.placeholder).setDimension(3).build()
        )
        helper.setText(R.id.tvCollectSpuName, spu.spuName)
        // The member price and the price are each formatted by MoneyUtil.formatPrice.
        helper.setText(R.id.tvCollectMemberPrice, MoneyUtil.formatPrice(spu.memberPrice))
        helper.setText(R.id.tvCollectPrice, MoneyUtil.formatPrice(spu.price))
    }
}
