/*
 * Binds one row per BrowsingResponseVo according to its itemType. Year and date rows set a single
 * text, and goods rows load the image and fill in the name and both prices from spuVO.
 */
package com.selravik.app.browsing.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.browsing.vo.BrowsingResponseVo
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil

/**
 * 浏览记录列表：年份行(0)、日期行(1)、商品行(2)
 */
class BrowsingAdapter : BaseMultiItemQuickAdapter<BrowsingResponseVo, BaseViewHolder>(null) {

    /**
     * Each type number must match the itemType set on the rows, because the adapter picks the
     * layout by that value.
     */
    init {
        addItemType(0, R.layout.item_browsing_year)
        addItemType(1, R.layout.item_browsing_date)
        addItemType(2, R.layout.item_browsing_spu)
    }

    override fun convert(helper: BaseViewHolder, item: BrowsingResponseVo) {
        when (item.itemType) {
            0 -> helper.setText(R.id.tvBrowsingYear, item.dateText)
            1 -> helper.setText(R.id.tvBrowsingDate, item.dateText)
            2 -> {
                // A goods row without spuVO returns before binding anything.
                val spuVO = item.spuVO ?: return
                HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(helper.getView<ImageView>(R.id.ivBrowsingSpu), spuVO.imgUrl ?: "")
                        .setPlaceholder(R.drawable.placeholder).setDimension(3).build()
                )
                helper.setText(R.id.tvBrowsingSpuName, spuVO.spuName)
                // The member price and the regular price both go through
                // MoneyUtil.formatNullablePrice, which takes the nullable Long values as they are.
                helper.setText(R.id.tvBrowsingMemberPrice, MoneyUtil.formatNullablePrice(spuVO.lowMemberPrice))
                helper.setText(R.id.tvBrowsingPrice, MoneyUtil.formatNullablePrice(spuVO.lowPrice))
            }
        }
    }
}
