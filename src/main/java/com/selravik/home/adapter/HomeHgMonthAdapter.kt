/*
 * Binds monthly pack items into rows. For each item it decides whether the sale start is still in
 * the future, then shows either a sale-start label or a stock-based foreground layer. It loads the
 * main image into the background layer of the two-layer image view and sets the promotional price
 * beside a struck-through regular price.
 */
package com.selravik.home.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.view.PreSaleView
import com.selravik.app.comm.view.TwoLayerImageView
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.view.PriceUtils
import com.selravik.vip.dto.YearPackResponseDTO

import java.text.SimpleDateFormat

class HomeHgMonthAdapter(): BaseQuickAdapter<YearPackResponseDTO, BaseViewHolder>(R.layout.item_layout_home_month) {

    /**
     * Overwritten on every convert call, so after a bind pass it holds the result for the last
     * bound item, not for any particular row.
     */
    var isPreSale:Boolean = false

    override fun convert(helper: BaseViewHolder, item: YearPackResponseDTO?) {
        helper.apply {
            // item!! throws if the adapter holds a null entry.
            val useTime=item!!.saleBeginDate
            val localTime=System.currentTimeMillis()

            // Pre-sale applies only when a begin date is set (non-zero) and is still ahead of the
            // device clock. For example, a begin one hour ahead gives a positive difference and
            // true.
            isPreSale= useTime!=0L && (useTime-localTime)>0

            val preSaleView=getView<PreSaleView>(R.id.homeHgMonthPreSale)
            val imgView=getView<TwoLayerImageView>(R.id.homeHgMonthIv)

            if(isPreSale){
                //预售展示预售标志
                imgView.setForegroundVisibility(false)
                preSaleView?.visibility=View.VISIBLE
                var simpleDateFormat = SimpleDateFormat("")
                val saleBeginTime = simpleDateFormat.format(item.saleBeginDate)
                preSaleView?.setText("$saleBeginTime${""}")
            }else{
                //非预售展示库存
                preSaleView?.visibility=View.GONE
                // Outside pre-sale, the foreground layer is hidden when stock is above zero and
                // shown at zero or below. In pre-sale it stays hidden whatever the stock.
                if(item.stock>0){
                    imgView.setForegroundVisibility(false)
                }else{
                    imgView.setForegroundVisibility(true)
                }
            }

            HGImageLoaderManager.load(
                ImageLoaderOptions.Builder(imgView.getBackgroundIV(), item.mainUrl).setDimension(3)
                    .setPlaceholder(R.drawable.placeholder)
                    .build()
            )

            PriceUtils.setFormattedPrice(getView(R.id.homeMonthActivityPrice), item.promoPrice)
            var priceTv=getView<TextView>(R.id.homeMonthPrice)
            var priceStr=MoneyUtil.format(item.price)
            val ssb = SpannableStringBuilder(priceStr)
            // The strike-through span covers the whole formatted regular price string.
            ssb.setSpan(StrikethroughSpan(), 0, priceStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            priceTv.setText(ssb)

        }
    }

}
