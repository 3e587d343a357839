/*
 * Fills the price area for a member promotion that is running, using skin_vip_promo_begin. The
 * banner and tag follow the live promo rule's images with local fallbacks, and promoOnlyIv shows a
 * member badge chosen by skuStyle.identityType. skuStyle also supplies the current price, the
 * struck-through original price and a countdown that is shown only within four days of the end.
 * The predicted price and sales count come last, and a predicted price also hides the promo tag.
 */
package com.selravik.productdetail.priceskin

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selravik.app.R
import com.selravik.app.comm.dto.response.SpuPriceStyle
import com.selravik.app.comm.view.CountDownViewGroup
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

/**
 * 会员促销的价格样式
 **/
class VipPromoBeginSkin(skinContainer: FrameLayout) : BaseSkin(skinContainer) {
    override val layoutId: Int get() {
        return R.layout.skin_vip_promo_begin
    }


    @SuppressLint("SetTextI18n")
    override fun bindSkuPrice(skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        val skuStyle = skuBean.skuStyle
        //背景及角标
        val promoBgIv = skinRootView.findViewById<ImageView>(R.id.promoBgIv)
        val promoIv = skinRootView.findViewById<ImageView>(R.id.promoIv)
        val promoOnly = skinRootView.findViewById<ImageView>(R.id.promoOnlyIv)
        // Same fallback logic as the not-started skin, but it reads promo and skuStyle instead of
        // prePromo and preSkuStyle.
        if (skuBean.promo?.commonPromoRule == null) {
            promoBgIv?.setImageResource(R.drawable.seckill_tips_bg)
            setPromoTag(promoIv, skuStyle)
        } else {
            val commonPromoRule =
                skuBean.promo?.commonPromoRule!!
            if (commonPromoRule.largeImgUrl.isNullOrEmpty()) {
                promoBgIv?.setImageResource(R.drawable.seckill_tips_bg)
            } else {
                Glide.with(context).load(commonPromoRule.largeImgUrl)
                    .centerCrop().into(
                        promoBgIv
                    )
            }
            if (commonPromoRule.detailImgUrl.isNullOrEmpty()) {
                setPromoTag(promoIv, skuStyle)
            } else {
                Glide.with(context).load(commonPromoRule.detailImgUrl).into(promoIv)
            }
        }
        // identityType 0 gives the yearly-member badge and 1 gives the member badge. Any other
        // value, or a null style, leaves the badge image unchanged.
        when (skuStyle?.identityType) {
            0 -> {
                promoOnly?.setImageResource(R.drawable.ic_year_vip_only)
            }
            1 -> {
                promoOnly?.setImageResource(R.drawable.ic_vip_only)
            }
            else -> {}
        }
        // 促销中价格样式
        val promoPriceTv = skinRootView.findViewById<TextView>(R.id.promoPriceTv)
        if (skuStyle != null) {
            // Looks up the same promoPriceTv view again rather than reusing the local value.
            skinRootView.findViewById<TextView>(R.id.promoPriceTv)?.let {
                it.text = MoneyUtil.formatNullablePrice(skuStyle.price?.price)
            }
            skinRootView.findViewById<TextView>(R.id.originPriceTv)?.let {
                val originPrice = MoneyUtil.formatNullablePrice(skuStyle.secondPrice?.price)
                val spannableString = SpannableString(originPrice)
                spannableString.setSpan(
                    StrikethroughSpan(),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                it.text = spannableString
            }
            val countDownViewGroup =
                skinRootView.findViewById<CountDownViewGroup>(R.id.promoCountDownVG)
            // Milliseconds left until endDate. A missing endDate counts as 0, so the interval is
            // negative and the countdown ends up hidden.
            val interval = (skuStyle.endDate ?: 0L) - System.currentTimeMillis()
            // The limit is 4*24*3600_000 = 345,600,000 ms, which fits in an Int and is compared as
            // a Long. For example, 2 hours left (7,200,000) shows a running countdown, while 5
            // days left (432,000,000) hides it.
            when {
                interval <= 0 -> {
                    // 倒计时为0 不显示
                    countDownViewGroup.visibility = View.INVISIBLE
                    // An ended promotion hides the view and starts it at 0. countDownViewGroup is
                    // used without a null check in every branch.
                    countDownViewGroup.startCountDown(0)
                }
                // 大于4天，不显示
                interval > (4 * 24 * 3600_000) -> {
                    // 大于4天，不显示
                    countDownViewGroup.visibility = View.INVISIBLE
                }
                else -> {
                    countDownViewGroup.visibility = View.VISIBLE
                    countDownViewGroup.startCountDown(interval)
                }
            }
        } else {
            // Without skuStyle, only promoPriceTv gets the plain skuBean.price; the original price
            // and countdown are left as they were.
            promoPriceTv?.text = MoneyUtil.formatPrice(skuBean.price)
        }
        val tvPredictPrice = skinRootView.findViewById<TextView>(R.id.tvPredictPrice)
        val llPredictView = skinRootView.findViewById<LinearLayout>(R.id.llPredictView)
        skuStyle?.predictPrice?.price?.let {
            // A predicted price hides the promo tag and shows the predict row; without one, the
            // row is GONE.
            promoIv.visibility = View.GONE
            llPredictView.visibility = View.VISIBLE
            tvPredictPrice.text = MoneyUtil.formatPredictPrice(it)
        } ?: run { llPredictView.visibility = View.GONE }
        val tvSaleCount = skinRootView.findViewById<TextView?>(R.id.tvSaleCount)
        // A null spuBean or an empty sale string hides the sales count; otherwise it is shown with
        // that text.
        val spuSale = spuBean?.spuSale ?: ""
        if (spuSale.isEmpty()) {
            tvSaleCount?.visibility = View.GONE
        } else {
            tvSaleCount?.visibility = View.VISIBLE
            tvSaleCount?.text = spuBean?.spuSale
        }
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
