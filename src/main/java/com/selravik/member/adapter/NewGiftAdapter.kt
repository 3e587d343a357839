/*
 * Binds each YearPackResponseDTO into a member gift row: title, rounded product image, a pre-sale
 * label, the promotional price and the member price. The pre-sale label is shown only while the
 * sale start time lies in the future. Otherwise it is hidden, so recycled rows do not keep it.
 * Null items return early and leave the row as it was.
 */
package com.selravik.member.adapter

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

class NewGiftAdapter : BaseQuickAdapter<YearPackResponseDTO, BaseViewHolder>(R.layout.item_new_member_gift, null) {
    
    override fun convert(helper: BaseViewHolder, item: YearPackResponseDTO?) {
        if (item == null) {
            return
        }
        helper.setText(R.id.item_tv_product_title, item.spuName)
        val image = helper.getView<ImageView>(R.id.item_iv_product)
        
        val options = ImageLoaderOptions.Builder(image, item.imgUrl)
                .setCornerDimension(6)
                .setPlaceholder(R.drawable.placeholder) 
                .build()
        HGImageLoaderManager.load(options)
        val cartZY = helper.getView<PreSaleView>(R.id.item_pre_sale)
        //预售商品
        val preSaleTime = item.saleBeginDate
        // saleBeginDate is compared in milliseconds against the current time. A value of 0 means
        // there is no start date, and a start time already passed hides the label.
        if (preSaleTime != 0L && preSaleTime - System.currentTimeMillis() > 0) {//是预售商品
            cartZY?.visibility = View.VISIBLE
            val format = SimpleDateFormat("").format(item.saleBeginDate)
            cartZY?.setText("$format")
        }else{
            cartZY?.visibility = View.GONE
        }

        //促销价
        val firstPrice = helper.getView<TextView>(R.id.item_tv_product_first_price)
        // Size and color are set on every bind, so recycled rows all share one style.
        firstPrice.textSize = 18f
        firstPrice.setTextColor(ContextCompat.getColor(mContext, R.color.colorBuyNow))
        PriceUtils.setPriceScaled(firstPrice, item.promoPrice, 1f, 0.75f)
        //促销标签
        helper.setGone(R.id.item_member_price_tag, true)
        val secondPriceTv = helper.getView<TextView>(R.id.item_tv_product_second_price)
        //赠送价格
        secondPriceTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorbbbbbb))
        secondPriceTv.textSize = 11f
        // The member price is shown as 11sp grey text under the same bind as the promotional
        // price.
        secondPriceTv.text = "${MoneyUtil.formatMemberPrice(item.memberPrice)}"
    }
}
