/*
 * Binds each SpuDTO to an exclusive-member product row. The row shows a pre-sale badge while the
 * sale begin time lies in the future and a savings tip when the member price is below the list
 * price. It also shows the member and list prices, the title and a product image with 6-unit
 * corners.
 */
package com.selravik.vip.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.view.PreSaleView
import com.selravik.common.SpuDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.view.PriceUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.text.SimpleDateFormat

class ExclusiveMemberPriceAdapter : BaseQuickAdapter<SpuDTO, BaseViewHolder>(R.layout.item_exclusive_member) {

    /**
     * Kept as a field but recomputed at the start of every convert call, so it only reflects the
     * row bound most recently.
     */
    private var isPreSale = false
    override fun convert(helper: BaseViewHolder, item: SpuDTO?) {
        val vipSave = item!!.price - item.memberPrice
        val itemPreSale = helper.getView<PreSaleView>(R.id.item_PreSale)
        val saleBeginDate = item.saleBeginDate
        // A begin date of zero counts as no scheduled sale. For example, a begin date one hour
        // ahead gives a positive difference and shows the badge, while a past date hides it.
        isPreSale = saleBeginDate != 0L && (saleBeginDate - System.currentTimeMillis()) > 0

        if (isPreSale) {
            itemPreSale.visibility = View.VISIBLE
            itemPreSale.setText(SimpleDateFormat("").format(item.saleBeginDate) + "")
        } else {
            itemPreSale.visibility = View.GONE
        }

        val item_iv_product_tip = helper.getView<TextView>(R.id.item_iv_product_tip)

        // Savings are price minus memberPrice, so an equal or higher member price gives zero or
        // less and hides the tip. For example, 1000 against 800 shows 200 through formatPrice.
        if (vipSave <= 0) {
            item_iv_product_tip.visibility = View.GONE
        } else {
            item_iv_product_tip.visibility = View.VISIBLE
            item_iv_product_tip.text = "${MoneyUtil.formatPrice(vipSave)}"
        }

        helper.setText(R.id.item_tv_product_title, item.spuName)
        val member_price = helper.getView<TextView>(R.id.item_tv_product_member_price)

        PriceUtils.setFormattedPrice(
            member_price,
            item.memberPrice
        )

        /* 原价 */
        helper.setText(R.id.item_tv_product_price, MoneyUtil.formatPrice(item.price))

        val item_iv_product = helper.getView<ImageView>(R.id.item_iv_product)
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(item_iv_product, item.imgUrl)
                .setCornerDimension(6)
                .setPlaceholder(R.drawable.placeholder)
                .build()
        )
    }
}
