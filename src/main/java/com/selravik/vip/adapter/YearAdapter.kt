/*
 * Binds annual-pack items to rows with an image, title, pre-sale badge, sold-out mark, prices and
 * a receive button styled by stock. The item's state chooses between showing its use name and
 * checking stock for the sold-out mark, and a later pre-sale check can override that mark. The
 * current user's membership selects member or promotional pricing. The receive button is
 * registered as a child click target, so clicks reach the adapter's item-child click listener.
 */
package com.selravik.vip.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.view.PreSaleView
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.view.PriceUtils
import com.selravik.vip.dto.YearPackResponseDTO
import cmbapi.R as CmbR
import java.text.SimpleDateFormat

/**
 * 年卡包
 */

class YearAdapter : BaseQuickAdapter<YearPackResponseDTO, BaseViewHolder>(R.layout.item_vip_year_layout) {
    /**
     * These values are compared against item.state. A state matching none of the three leaves the
     * sold-out image and the use-name text with whatever visibility the recycled view already had.
     */
    private val stateUsed: Int = 1
    private val stateReceivable: Int = 2
    private val stateReceived: Int = 3
    /**
     * A getter rather than a cached value, so each access queries the user manager and a
     * membership change shows on the next bind.
     */
    private val isMember get() = BaseApplication.getInstance().applicationComponent.userManager.isMember()

    override fun convert(helper: BaseViewHolder, item: YearPackResponseDTO?) {
        val itemVipYearAllClaimed = helper.getView<ImageView>(R.id.itemVipYearAllClaimed)
        val itemVipYearPrice = helper.getView<TextView>(R.id.received)
        val itemVipYearReceive = helper.getView<TextView>(R.id.itemVipYearReceive)

        val presale = helper.getView<PreSaleView>(R.id.vipYearPreSale)
        // Zero means no scheduled start; only a start time still in the future counts as pre-sale.
        val isPreSale =
        item!!.saleBeginDate != 0L && (item.saleBeginDate - System.currentTimeMillis()) > 0

        val itemVipYearIv = helper.getView<View>(R.id.itemVipYearIv)
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(itemVipYearIv, item.imgUrl)
                .setCornerDimension(6)
                .setPlaceholder(R.drawable.placeholder)
                .build()
        )

        when(item.state){
            stateUsed -> {
                itemVipYearAllClaimed.visibility = View.GONE
                itemVipYearPrice.visibility = View.VISIBLE
                // For a used pack, the view with id received shows the use name.
                itemVipYearPrice.text = "${item.useName}"
            }
            stateReceivable, stateReceived -> {
                // Receivable or received packs hide the use-name text; stock at or below zero
                // shows the sold-out image instead.
                if (item.stock > 0){
                    itemVipYearAllClaimed.visibility = View.GONE
                    itemVipYearPrice.visibility = View.GONE

                } else {
                    itemVipYearPrice.visibility = View.GONE
                    itemVipYearAllClaimed.visibility = View.VISIBLE
                }
            }
        }

        // Runs after the state branch, so a pre-sale item never shows the sold-out image, even
        // with zero stock.
        if (isPreSale) {
            itemVipYearAllClaimed.visibility = View.GONE
            presale.visibility = View.VISIBLE
            presale.setText(SimpleDateFormat("").format(item.saleBeginDate) + "")
        } else {
            presale.visibility = View.GONE
        }

        helper.setText(R.id.itemVipYearTitle, item.spuName)

        val itemVipYearTag = helper.getView<View>(R.id.itemVipYearTag)
        if (isMember) {
            itemVipYearTag.visibility = View.VISIBLE
            // A missing member price is shown as zero.
            val memberPrice = item.memberPrice ?: 0L
            PriceUtils.setFormattedPrice(
                helper.getView(R.id.itemVipYearActivityPrice),
                memberPrice
            )
            /* 市场价 */
            val itemVipYearPrice = helper.getView<TextView>(R.id.itemVipYearPrice)
            // Clears only the strike-through bit, since a recycled view may still carry it from a
            // non-member bind.
            itemVipYearPrice.paint.flags =
                itemVipYearPrice.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            itemVipYearPrice.text = MoneyUtil.formatPrice(item.price)
        } else {
            itemVipYearTag.visibility = View.GONE
            PriceUtils.setFormattedPrice(
                helper.getView(R.id.itemVipYearActivityPrice),
                item.promoPrice
            )
            /* 市场价 */
            val itemVipYearPrice = helper.getView<TextView>(R.id.itemVipYearPrice)
            // Assigns the flags outright, setting strike-through and anti-aliasing and dropping
            // any other paint flags.
            itemVipYearPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            // When the style carries a second price, that price becomes the crossed-out value;
            // otherwise the list price is used.
            if(item.spuStyle!=null&&item.spuStyle?.secondPrice!=null) itemVipYearPrice.text = MoneyUtil.formatPrice(item.spuStyle!!.secondPrice!!.price)
            else itemVipYearPrice.text = MoneyUtil.formatPrice(item.price)
        }
        // Stock decides the button background: the red gradient while stock remains, and the gray
        // shape at zero or less. The text color is white in both cases.
        if (item.stock > 0) {
            if (isMember) {
                itemVipYearReceive.text = ""
            } else {
                itemVipYearReceive.text = ""
            }
            itemVipYearReceive.setTextColor(ContextCompat.getColor(mContext, CmbR.color.colorWhite))
            itemVipYearReceive.background =
                ContextCompat.getDrawable(mContext, R.drawable.shape_gradient_red_semicircle_18dp)
        } else {
            itemVipYearReceive.text = ""
            itemVipYearReceive.setTextColor(ContextCompat.getColor(mContext, CmbR.color.colorWhite))
            itemVipYearReceive.background =
                ContextCompat.getDrawable(mContext, R.drawable.shape_gray_semicircle_18dp)
        }
        // 添加条目点击事件   [点击领取按钮]
        helper.addOnClickListener(R.id.itemVipYearReceive)
    }
}
