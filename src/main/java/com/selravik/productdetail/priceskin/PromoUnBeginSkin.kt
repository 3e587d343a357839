/*
 * Fills the price area for a promotion that has not started yet, using the skin_promo_un_begin
 * layout. bindSkuPrice works in stages on views looked up under skinRootView. First it sets the
 * banner and corner tag from the pre-promo rule's image URLs, falling back to local drawables.
 * Next it shows the pre-promotion price and start time from preSkuStyle, then the current
 * settlement and second prices from skuStyle. It fills the predicted price and sales count last.
 */
package com.selravik.productdetail.priceskin

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.selravik.app.R
import com.selravik.app.comm.biz.BizPriceUtil
import com.selravik.app.comm.dto.response.SpuPriceStyle
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

/**
 * 促销未开始的价格样式
 **/
class PromoUnBeginSkin(skinContainer: FrameLayout) : BaseSkin(skinContainer) {
    override val layoutId: Int get() {
        return R.layout.skin_promo_un_begin
    }


    @SuppressLint("IntentReset", "SetTextI18n")
    override fun bindSkuPrice(skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        //促销前价格样式
        val preSkuStyle = skuBean.preSkuStyle
        //促销未开始，背景及角标，选用预价格样式
        val promoBgIv = skinRootView.findViewById<ImageView>(R.id.promoBgIv)
        val promoIv = skinRootView.findViewById<ImageView>(R.id.promoIv)
        // With no pre-promo rule, the banner uses the local seckill background and the tag is
        // chosen by setPromoTag from preSkuStyle.
        if (skuBean.prePromo?.commonPromoRule == null) {
            promoBgIv?.setImageResource(R.drawable.seckill_tips_bg)
            setPromoTag(promoIv, preSkuStyle)
        } else {
            // Reached only when the check above found a non-null rule.
            val commonPromoRule =
                skuBean.prePromo?.commonPromoRule!!
            // The banner and the tag fall back independently: an empty largeImgUrl keeps the local
            // background even when detailImgUrl loads a remote tag, and the reverse.
            if (commonPromoRule.largeImgUrl.isNullOrEmpty()) {
                promoBgIv?.setImageResource(R.drawable.seckill_tips_bg)
            } else {
                // centerCrop scales the remote banner to fill promoBgIv and crops whatever
                // overflows.
                Glide.with(context).load(commonPromoRule.largeImgUrl)
                    .centerCrop()
                    .into(promoBgIv)
            }
            if (commonPromoRule.detailImgUrl.isNullOrEmpty()) {
                setPromoTag(promoIv, preSkuStyle)
            } else {
                Glide.with(context).load(commonPromoRule.detailImgUrl).into(promoIv)
            }
        }
        val promoPreHolder = skinRootView.findViewById<View>(R.id.promoPreSkin)
        val promoPriceTv = skinRootView.findViewById<TextView>(R.id.promoPriceTv)
        //如果有预价格则显示开抢时间
        if (preSkuStyle != null) {
            // The pre-price holder is shown only when preSkuStyle exists, and is set to GONE
            // otherwise.
            promoPreHolder?.visibility = View.VISIBLE
            promoPriceTv?.text = MoneyUtil.formatNullablePrice(preSkuStyle.price?.price)
            // The pattern gives month, day and 24-hour time, followed by the start suffix. If
            // formatting throws, the empty catch leaves promoStartTime with whatever text it
            // already had.
            try {
                val promoStartTime = skinRootView.findViewById<TextView?>(R.id.promoStartTime)
                promoStartTime?.text =
                    "${DateUtil.formatWithPattern(
                        preSkuStyle.beginDate,
                        "MM月dd日 HH:mm"
                    )}准时开抢"
            } catch (e: Exception) {
            }
        } else {
            promoPreHolder?.visibility = View.GONE
        }

        val skuStyle = skuBean.skuStyle
        val settlementPrice = skinRootView.findViewById<TextView>(R.id.settlementPrice)
        val settlementPriceTagIV =
            skinRootView.findViewById<ImageView>(R.id.settlementPriceTagIV)
        if (skuStyle != null) {
            val secondPrice = skinRootView.findViewById<TextView>(R.id.secondPrice)
            val secondPriceTagIV = skinRootView.findViewById<ImageView>(R.id.secondPriceTagIV)
            // Style 1 shows the market-price tag, a dark settlement price and a theme-coloured
            // second price at 15sp. Style 2 shows the member icon, a theme-coloured price and a
            // grey "market price" label. Any other style leaves these views untouched.
            when (skuStyle.style) {
                1 -> {
                    settlementPriceTagIV?.visibility = View.VISIBLE
                    settlementPriceTagIV?.setImageResource(R.drawable.tag_market_price)
                    settlementPrice?.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    BizPriceUtil.bindPriceRange(settlementPrice, skuStyle.price, false)
                    secondPrice?.textSize = 15f
                    secondPrice?.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
                    // The second-price tag is visible only when secondPrice exists, but
                    // bindPriceRange is still called with the null value.
                    if (skuStyle.secondPrice != null) {
                        secondPriceTagIV?.visibility = View.VISIBLE
                    } else {
                        secondPriceTagIV?.visibility = View.GONE
                    }
                    BizPriceUtil.bindPriceRange(secondPrice, skuStyle.secondPrice, false)

                }
                2 -> {
                    settlementPrice?.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
                    // Style 2 changes only the tag image, not its visibility, so the tag keeps
                    // whatever visibility it already had.
                    settlementPriceTagIV?.setImageResource(R.drawable.icon_member)
                    BizPriceUtil.bindPriceRange(
                        settlementPrice, skuStyle.price,
                        false
                    )
                    secondPrice?.setTextColor(ContextCompat.getColor(context, R.color.colorbbbbbb))
                    // The formatted second price is appended to the market_price string.
                    // formatNullablePrice accepts a missing price.
                    secondPrice?.text =
                        SpannableStringBuilder(context.getString(R.string.market_price)).append(
                            MoneyUtil.formatNullablePrice(skuStyle.secondPrice?.price)
                        )
                    secondPriceTagIV?.visibility = View.GONE
                }

            }
        } else {
            // Without skuStyle, only the plain skuBean.price is shown, and the second price and
            // tags are not touched.
            settlementPrice?.text = MoneyUtil.formatPrice(skuBean.price)
        }
        val tvPredictPrice = skinRootView.findViewById<TextView>(R.id.tvPredictPrice)
        val llPredictView = skinRootView.findViewById<LinearLayout>(R.id.llPredictView)

        // This runs after the style branch, so a predicted price overrides style 1's visible tag:
        // the predict row shows and settlementPriceTagIV hides. The predict views are used without
        // null checks, so the layout must contain them.
        skuStyle?.predictPrice?.price?.let {
            llPredictView.visibility = View.VISIBLE
            settlementPriceTagIV?.visibility = View.GONE
            tvPredictPrice.text = MoneyUtil.formatPredictPrice(skuStyle?.predictPrice?.price!!)
        } ?: run { llPredictView.visibility = View.GONE }
        // A null spuBean or spuSale sets null text, which TextView shows as empty.
        val tvSaleCount = skinRootView.findViewById<TextView?>(R.id.tvSaleCount)
        tvSaleCount?.text = spuBean?.spuSale
    }


    /**
     * Only promoType 3 gets the seckill tag; a null style or any other type clears the image.
     */
    fun setPromoTag(promoIv: ImageView?, priceStyle: SpuPriceStyle?) {
        if (priceStyle == null) {
            promoIv?.setImageDrawable(null)
        } else if (priceStyle.promoType == 3) {
            promoIv?.setImageResource(R.drawable.ic_seckill_tag)
        } else {
            promoIv?.setImageDrawable(null)
        }
    }
}
