/*
 * Binds each seckill product in a recycler list: loads its main image, sets the image foreground
 * from buttonState, and shows the promo price next to a struck-through regular price.
 */
package com.selravik.home.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.view.TwoLayerImageView
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.seckill.dto.SecKillProductDTO

class HomeSecKillAdapter :
    BaseQuickAdapter<SecKillProductDTO, BaseViewHolder>(R.layout.item_layout_home_hg_sec_kill) {


    override fun convert(helper: BaseViewHolder, item: SecKillProductDTO) {
        val iv = helper.getView<TwoLayerImageView>(R.id.secKillIv)
        val killPrice = helper.getView<TextView>(R.id.killPrice)
        val originPrice = helper.getView<TextView>(R.id.price)
        iv.backgroundIV.let {
            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(it, item.mainImgUrl)
                    .setDimension(3)
                    .setPlaceholder(R.drawable.placeholder)
                    .build()
            )
        }
        // States 2 and 3 show the foreground and 1 and 4 hide it; any other value leaves a
        // recycled view's foreground as it was.
        when (item.buttonState) {
            2, 3 -> iv.setForegroundVisibility(true)
            1, 4 -> iv.setForegroundVisibility(false)
        }
        killPrice.text = MoneyUtil.formatFen2Yuan(item.promoPrice)
        originPrice.paint.isAntiAlias = true
        // OR-ing keeps the paint's existing flags and adds strike-through, so repeating it on each
        // bind changes nothing further.
        originPrice.paint.flags = originPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        originPrice.text = MoneyUtil.formatFen2Yuan(item.price)
    }
}
