/*
 * Fills each list row from a YearPackResponseDTO: the image, the name, a claim-state badge, a
 * pre-sale label, a pair of prices and an action button. The caller sets vipMode, which switches
 * the row between a member-price purchase and a free claim. The state and stock choose the badges
 * first, and the pre-sale check then overrides the sold-out image. Taps on the action button are
 * registered as child clicks for the host to handle.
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
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.view.PriceUtils
import com.selravik.vip.dto.YearPackResponseDTO

import java.text.SimpleDateFormat

class ZeroReceiveAdapter : BaseQuickAdapter<YearPackResponseDTO, BaseViewHolder>(R.layout.item_zero_receive_list_layout) {

    /**
     * These are the codes compared with item.state. Any other value leaves the received and
     * sold-out views as the recycled row last had them.
     */
    private val stateReceived: Int = 1
    private val stateOngoing: Int = 2
    private val stateEnded: Int = 3

    var vipMode: Boolean = false

    override fun convert(helper: BaseViewHolder, item: YearPackResponseDTO?) {
        val giveTv = helper.getView<TextView>(R.id.itemVipZeroReceive)
        val preSaleView = helper.getView<PreSaleView>(R.id.vipZeroPreSale)
        // Pre-sale is true only when saleBeginDate is nonzero and still in the future. For
        // example, a start 1000 ms from now gives true. A null item throws here.
        val isPreSale = if (item!!.saleBeginDate != 0L) item.saleBeginDate - System.currentTimeMillis() > 0 else false
        val received = helper.getView<TextView>(R.id.received)
        val ivAllClaimed = helper.getView<ImageView>(R.id.itemZeroReceiveAllClaimed)
        //商品图片
        val ivIcon = helper.getView<View>(R.id.itemZeroReceiveIv)
        val options = ImageLoaderOptions.Builder(ivIcon, item.imgUrl)
                .setCornerDimension(6)
                .setPlaceholder(R.drawable.placeholder)
                .build()
        HGImageLoaderManager.load(options)
        //商品名称
        helper.setText(R.id.itemZeroReceiveTitle, item.spuName)
        if (item.state == stateReceived) {
            //已领取
            ivAllClaimed.visibility = View.GONE
            received.visibility = View.VISIBLE
            received.text = item.useName + "\n已领取"
        } else if (item.state == stateOngoing || item.state == stateEnded) {
            // An ongoing or ended item with stock 0 shows the sold-out image instead of the claim
            // state.
            if (item.stock > 0) {
                //可领取
                ivAllClaimed.visibility = View.GONE
                received.visibility = View.GONE
            } else {
                received.visibility = View.GONE
                ivAllClaimed.visibility = View.VISIBLE
            }
        }
        // This runs after the state branch, so pre-sale hides the sold-out image even when stock
        // is 0.
        if (isPreSale) {
            ivAllClaimed.visibility = View.GONE
            preSaleView.visibility = View.VISIBLE
            // SimpleDateFormat uses the device's default time zone and locale to render the start
            // time.
            preSaleView.setText(SimpleDateFormat("M月d日 HH:mm").format(item.saleBeginDate) + "开售")
        } else {
            preSaleView.visibility = View.GONE
        }
        //商品价格
        val zeroInfo = helper.getView<View>(R.id.itemVipYearTag)
        if (vipMode) {
            //商品标签
            zeroInfo.visibility = View.VISIBLE
            //优惠后价格
            val promoPrice: Long = item.memberPrice ?: 0
            val promoPriceView = helper.getView<TextView>(R.id.itemVipYearActivityPrice)
            PriceUtils.setFormattedPrice(promoPriceView, promoPrice)
            //商品原价
            val price = helper.getView<TextView>(R.id.itemVipYearPrice)
            // This clears strike-through that a non-VIP binding of this recycled view may have
            // set, and keeps the other paint flags.
            price.paint.flags = (price.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv())
            price.text = MoneyUtil.formatPrice(item.price)
        } else {
            zeroInfo.visibility = View.GONE
            val promoPriceView = helper.getView<TextView>(R.id.itemVipYearActivityPrice)
            val itemPrice = item.promoPrice
            PriceUtils.setFormattedPrice(promoPriceView, itemPrice)
            val price = helper.getView<TextView>(R.id.itemVipYearPrice)
            // This replaces all paint flags with only anti-alias and strike-through, so the
            // original price is crossed out.
            price.paint.flags = (Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG)
            val spuStyle = item.spuStyle
            // The crossed-out price comes from spuStyle.secondPrice when present, and otherwise
            // from item.price.
            if (spuStyle != null && spuStyle.secondPrice != null) {
                val secondPrice = spuStyle.secondPrice
                price.text = MoneyUtil.formatPrice(secondPrice.price)
            } else {
                price.text = MoneyUtil.formatPrice(item.price)
            }
        }
        // Only the stock decides the button. When stock is positive the text depends on vipMode
        // with a red background, and otherwise the text is sold-out with a gray background.
        if (item.stock > 0) {
            if (vipMode) {
                giveTv.text = "立即购买"
            } else {
                giveTv.text = "免费领取"
            }
            giveTv.setTextColor(ContextCompat.getColor(mContext, cmbapi.R.color.colorWhite))
            giveTv.background = ContextCompat.getDrawable(this@ZeroReceiveAdapter.mContext, R.drawable.shape_gradient_red_semicircle_18dp)
        } else {
            giveTv.text = "已抢完"
            giveTv.setTextColor(ContextCompat.getColor(mContext, cmbapi.R.color.colorWhite))
            giveTv.background = ContextCompat.getDrawable(this@ZeroReceiveAdapter.mContext, R.drawable.shape_gray_semicircle_18dp)
        }
        helper.addOnClickListener(R.id.itemVipZeroReceive)
    }
}
