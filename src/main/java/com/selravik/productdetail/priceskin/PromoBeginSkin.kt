/*
 * Renders the price panel for a promotion SKU: promo imagery, the promo price, the struck-through
 * original price, a countdown to the promotion end, the predicted-price row and the sales text.
 * bindSkuPrice picks images from the SKU's commonPromoRule. When images are missing it falls back
 * to a default background and to bindPromoIcon, which chooses a tag drawable from
 * skuStyle.promoType. The countdown compares skuStyle.endDate with the device clock at bind time
 * and passes the remaining milliseconds to CountDownViewGroup. context, skinRootView and spuBean
 * come from BaseSkin.
 */
package com.selravik.productdetail.priceskin

import android.text.SpannableString
import android.text.Spanned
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

class PromoBeginSkin(skinContainer: FrameLayout) : BaseSkin(skinContainer) {
    //设置布局
    override val layoutId: Int
        get() = R.layout.skin_promo_brgin

    override fun bindSkuPrice(skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        val skuStyle = skuBean.skuStyle
        //促销时段背景
        val promoBgIv = skinRootView.findViewById<ImageView>(R.id.promoBgIv)
        val promoIv = skinRootView.findViewById<ImageView>(R.id.promoIv)
        //活动主题图为空 直接设置默认背景图
        if (skuBean.promo?.commonPromoRule == null) {
            promoBgIv?.setImageResource(R.drawable.seckill_tips_bg)
            bindPromoIcon(promoIv, skuStyle)
        } else {
            val promo = skuBean.promo?.commonPromoRule!!
            //大图为空
            if (promo.largeImgUrl.isNullOrEmpty()) {
                promoBgIv?.setImageResource(R.drawable.seckill_tips_bg)
            } else {
                Glide.with(context).load(promo.largeImgUrl).centerCrop().into(promoBgIv)
            }
            //detailImgUrl为空
            when {
                // A null or empty detailImgUrl uses the same promoType-based fallback as a missing
                // rule.
                promo.detailImgUrl.isNullOrEmpty() -> {
                    bindPromoIcon(promoIv, skuStyle)
                }
                else -> {
                    Glide.with(context).load(promo.detailImgUrl).into(promoIv)
                }
            }
        }

        val promoPriceTv = skinRootView.findViewById<TextView>(R.id.promoPriceTv)
        if (skuStyle != null) {
            //促销价格
            skinRootView.findViewById<TextView>(R.id.promoPriceTv)?.text =
                MoneyUtil.formatNullablePrice(skuStyle.price?.price)
            //原价
            val tvOriginPrice = skinRootView.findViewById<TextView>(R.id.originPriceTv)
            val priceString = MoneyUtil.formatNullablePrice(skuStyle.secondPrice?.price)
            tvOriginPrice?.apply {
                val span = SpannableString(priceString)
                span.setSpan(StrikethroughSpan(), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = span
            }
            val countDownVG = skinRootView.findViewById<CountDownViewGroup>(R.id.promoCountDownVG)
            // A null endDate is treated as 0, which makes leftTime negative and takes the expired
            // branch.
            val leftTime = (skuStyle.endDate ?: 0L) - System.currentTimeMillis()
            // There are three cases. At or past endDate the view is hidden and given 0. More than
            // 345600000 ms (4 days) away it is hidden and no countdown is started. Otherwise the
            // view is shown and counts down; for example, an endDate two hours ahead gives a
            // leftTime of 7200000.
            if (leftTime <= 0L) {
                countDownVG.visibility = View.INVISIBLE
                countDownVG.startCountDown(0L)
            } else if (leftTime > 345600000L) {
                //剩余超过4天不显示倒计时
                countDownVG.visibility = View.INVISIBLE
            } else {
                countDownVG.visibility = View.VISIBLE
                countDownVG.startCountDown(leftTime)
            }
        } else {
            // Without skuStyle the countdown view is not touched, and only the SKU's own price is
            // shown.
            promoPriceTv?.text = MoneyUtil.formatPrice(skuBean.price!!)
        }

        //预售价
        val tvPredictPrice = skinRootView.findViewById<TextView>(R.id.tvPredictPrice)
        val llPredictView = skinRootView.findViewById<LinearLayout>(R.id.llPredictView)
        if (skuStyle?.predictPrice?.price == null) {
            llPredictView.visibility = View.GONE
        } else {
            llPredictView.visibility = View.VISIBLE
            // A predicted price hides promoIv, so the predicted row replaces the promo tag or
            // detail image.
            promoIv.visibility = View.GONE
            tvPredictPrice.text = MoneyUtil.formatPredictPrice(skuStyle?.predictPrice?.price!!)
        }


        val tvSaleCount = skinRootView.findViewById<TextView>(R.id.tvSaleCount)
        // Sales text is hidden when spuBean is null or its spuSale is null or empty.
        if (spuBean?.spuSale.isNullOrEmpty()) {
            tvSaleCount?.visibility = View.GONE
        } else {
            tvSaleCount?.visibility = View.VISIBLE
            tvSaleCount?.text = spuBean?.spuSale
        }
    }

    /**
     * Sets the seckill tag drawable only when skuStyle is non-null and promoType equals 3, and
     * clears the image in every other case. A null view makes both branches do nothing.
     */
    fun bindPromoIcon(iv: ImageView?, skuStyle: SpuPriceStyle?) {
        if (skuStyle != null && skuStyle.promoType == 3) {
            iv?.setImageResource(R.drawable.ic_seckill_tag)
        } else {
            iv?.setImageDrawable(null)
        }
    }


}
