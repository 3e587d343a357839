/*
 * Binds each SpuDTO into a gift row. It loads the image with rounded corners and a placeholder,
 * shows the name and shows the larger of the two style prices formatted by MoneyUtil. It then
 * styles the state label by the adapter-wide highlighted flag.
 */
package com.selravik.member.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil

class FamilyGiftAdapter : BaseQuickAdapter<SpuDTO, BaseViewHolder>(R.layout.item_family_gift_layout) {
    /**
     * 判断背景色
     */
    var highlighted = false
    override fun convert(helper: BaseViewHolder, spu: SpuDTO?) {
        val itemFamilyGiftState = helper.getView<TextView>(R.id.itemFamilyGiftState)
        val itemFamilyGiftIv = helper.getView<View>(R.id.itemFamilyGiftIv)

        val options = ImageLoaderOptions.Builder(itemFamilyGiftIv, spu?.imgUrl ?: "")
            .setCornerDimension(6)
            .setPlaceholder(R.drawable.placeholder)
            .build()
        HGImageLoaderManager.load(options)

        helper.setText(R.id.itemFamilyGiftTitle, spu?.spuName?:"")
        // A missing spu, style or price counts as 0. For example, price 1999 against secondPrice
        // 2599 shows 2599, and equal prices take the first.
        val price1: Long = spu?.spuStyle?.price?.price ?: 0
        val price2: Long = spu?.spuStyle?.secondPrice?.price ?: 0
        val price: Long = if (price1>=price2) {
            spu?.spuStyle?.price?.price ?: 0
        } else {
            spu?.spuStyle?.secondPrice?.price ?: 0
        }
        helper.setText(R.id.itemFamilyGiftPrice, "" + MoneyUtil.formatPrice(price))

        //赠送状态
        if(!highlighted) {
            itemFamilyGiftState.text = ""
            itemFamilyGiftState.background = ContextCompat.getDrawable(mContext, R.drawable.shape_g_yellow_r15)
        } else {
            itemFamilyGiftState.text = ""
            itemFamilyGiftState.background = ContextCompat.getDrawable(mContext, R.drawable.shape_theme_r15)
        }

    }
}
