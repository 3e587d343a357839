/*
 * Fills the price area for a token-rights SKU using the skin_token_right layout. It gives
 * BaseTwoPriceSkin the member icon and an empty prefix. bindSkuPrice labels the promo price with
 * promo.priceLabel on a rounded badge tinted by promo.priceColor. It then binds skuStyle.price as
 * the main price, shows secondPrice struck through, and finally fills the predicted price and
 * sales count. skuStyle is read without a null check, so the SKU passed in must carry one.
 */
package com.selravik.productdetail.priceskin

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selravik.app.R
import com.selravik.app.comm.biz.BizPriceUtil
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

/**
 * 通码权益
 **/
class TokenRightsSkin(skinContainer: FrameLayout) : BaseTwoPriceSkin(skinContainer) {
    override val layoutId: Int get() {
        return R.layout.skin_token_right
    }

    override val priceIcon: Int get() {
        return R.drawable.icon_proddetail_member
    }

    override val prefix: String get() {
        return ""
    }

    override fun bindSkuPrice(skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        val skuStyle = skuBean.skuStyle
        val settlementPrice = skinRootView.findViewById<TextView>(R.id.settlementPrice)
        val settlementPriceTagTV = skinRootView.findViewById<TextView>(R.id.settlementPriceTagTV)
        val secondPrice = skinRootView.findViewById<TextView>(R.id.secondPrice)
        // Only a null label falls back to the default activity-price text; an empty string is kept
        // as is.
        settlementPriceTagTV?.setText(
            skuBean.promo?.priceLabel ?: "活动价"
        )
        //背景色圆角
        val cornerRadius = DpUtil.dpToPx(context, 9f)
        var bgColor: Int
        // Both a blank priceColor and a string that Color.parseColor rejects fall back to
        // theme_color. For example, "#FF5500" parses, while a malformed value throws and is
        // caught.
        try {
            if (!skuBean.promo?.priceColor.isNullOrEmpty()) {
                bgColor = Color.parseColor(skuBean.promo?.priceColor)
            } else {
                bgColor = ContextCompat.getColor(context, R.color.theme_color)
            }
        } catch (e: Exception) {
            bgColor = ContextCompat.getColor(context, R.color.theme_color)
        }
        // The badge is a rectangle in bgColor with 9dp corners and a zero-width stroke, so no
        // border is drawn.
        val bgDrawable = GradientDrawable()
        bgDrawable.shape = GradientDrawable.RECTANGLE
        bgDrawable.setColor(bgColor)
        //圆角
        if (cornerRadius >= 0) {
            // dpToPx's result is converted to float; the check above keeps a negative radius from
            // being applied.
            bgDrawable.cornerRadius = cornerRadius.toFloat()
        }
        //边框
        bgDrawable.setStroke(0, 0)
        settlementPriceTagTV?.background = bgDrawable
        BizPriceUtil.bindPriceRange(settlementPrice, skuStyle.price, false)
        // The strikethrough span covers the whole formatted string from 0 to its length, so an
        // empty price gets a zero-length span.
        val spannableString = SpannableString(MoneyUtil.formatNullablePrice(skuStyle.secondPrice?.price))
        spannableString.setSpan(
            StrikethroughSpan(),
            0,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        secondPrice?.text = spannableString

        val tvPredictPrice = skinRootView.findViewById<TextView>(R.id.tvPredictPrice)
        val llPredictView = skinRootView.findViewById<LinearLayout>(R.id.llPredictView)

        // A predicted price shows the predict row and hides the price badge; without one, the row
        // is GONE. These views are used without null checks.
        skuStyle.predictPrice?.price?.let {
            llPredictView.visibility = View.VISIBLE
            settlementPriceTagTV.visibility = View.GONE
            tvPredictPrice.text = MoneyUtil.formatPredictPrice(skuStyle.predictPrice?.price!!)
        } ?: run { llPredictView.visibility = View.GONE }
        // A null spuBean or spuSale leaves the count text empty.
        val tvSaleCount = skinRootView.findViewById<TextView?>(R.id.tvSaleCount)
        tvSaleCount?.text = spuBean?.spuSale

    }




}
