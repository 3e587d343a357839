/*
 * Fills the price area for a member promotion that has not started yet. When `preSkuStyle` is
 * present, it shows the promo price, the member logo and the start time. The background and tag
 * images load through Glide from the promo rule's URLs, with bundled drawables used when a URL is
 * missing. It then binds the current price with a member icon and a market-price line, followed by
 * the predicted price and the sale count.
 */
package com.selravik.productdetail.priceskin

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selravik.app.R
import com.selravik.app.comm.biz.BizPriceUtil
import com.selravik.app.comm.dto.response.SpuPriceStyle
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

/**
 * @description: 家庭会员秒杀未开始
 */
class VipPromoUnBeginSkin constructor(skinContainer: FrameLayout) : BaseSkin(skinContainer) {
    override val layoutId: Int get() = R.layout.skin_vip_promo_unbegin

    override fun bindSkuPrice(skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        val sharedPreSkuStyle = skuBean.preSkuStyle
        val introBgIV = skinRootView.findViewById<ImageView>(R.id.promoBgIv)
        val promoIv = skinRootView.findViewById<ImageView>(R.id.promoIv)
        val promoPreSkin = skinRootView.findViewById<View>(R.id.promoPreSkin)
        // A null `preSkuStyle` hides the whole promo block, but the price block below is still
        // bound.
        if (sharedPreSkuStyle != null) {
            promoPreSkin?.visibility = View.VISIBLE

            skinRootView.findViewById<TextView>(R.id.promoPriceTv)?.text =
                MoneyUtil.formatPrice(sharedPreSkuStyle.price?.price)
            val openVipLogoIV = skinRootView.findViewById<ImageView>(R.id.promoOnlyIv)
            // Without a `commonPromoRule`, both the background and the tag use the built-in
            // images.
            if (skuBean.prePromo?.commonPromoRule == null) {
                // 普通秒杀素材不是接口下发-兜底素材
                introBgIV?.setImageResource(R.drawable.seckill_tips_bg)
                bindPromoTag(promoIv, sharedPreSkuStyle)
            } else {
                skuBean.prePromo?.commonPromoRule!!.let {
                    // bg素材
                    if (it.largeImgUrl.isNullOrEmpty()) {
                        introBgIV?.setImageResource(R.drawable.seckill_tips_bg)
                    } else {
                        // `centerCrop` fills the background view, cutting off any overflow of the
                        // loaded image.
                        Glide.with(context).load(it.largeImgUrl).centerCrop().into(introBgIV)
                    }
                    // 秒杀等标签素材
                    if (it.detailImgUrl.isNullOrEmpty()) {
                        bindPromoTag(promoIv, sharedPreSkuStyle)
                    } else {
                        Glide.with(context).load(it.detailImgUrl).into(promoIv)
                    }
                }
            }
            // 头图部分 开抢VIP types
            /* Int: 会员类型(0是年卡会员,1是家庭会员) */
            when (sharedPreSkuStyle.identityType) {
                0 -> openVipLogoIV?.setImageResource(R.drawable.ic_year_vip_only)
                1 -> openVipLogoIV?.setImageResource(R.drawable.ic_vip_only)
            }
            // If formatting fails, the exception is swallowed and the start-time text keeps its
            // previous value.
            try {
                skinRootView.findViewById<TextView>(R.id.promoStartTime)?.text =
                    "${DateUtil.formatWithPattern(sharedPreSkuStyle.beginDate, "MM月dd日 HH:mm")}准时开抢"
            } catch (e: Exception) {
            }
        } else {
            promoPreSkin?.visibility = View.GONE
        }
        val skuStyle = skuBean.skuStyle
        val settlementPriceTV = skinRootView.findViewById<TextView>(R.id.settlementPrice)
        // 结算价格图标
        val settlementPriceTagIV = skinRootView.findViewById<ImageView>(R.id.settlementPriceTagIV)
        // Unlike the missed-promo skin, there is no switch on `skuStyle.style`: the member icon
        // and the market-price line are always used.
        if (skuStyle != null) {
            val secondPriceTV = skinRootView.findViewById<TextView>(R.id.secondPrice)
            settlementPriceTagIV?.setImageResource(R.drawable.icon_member)
            BizPriceUtil.bindPrice(
                settlementPriceTV,
                skuStyle.price,
                false
            )
            val marketText = context.getString(R.string.market_price)
            val builder = SpannableStringBuilder(marketText).append(
                MoneyUtil.formatPrice(skuStyle.secondPrice?.price)
            )
            secondPriceTV?.text = builder
        } else {
            // Without `skuStyle`, only the plain SKU amount is shown, and the second-price view is
            // left unchanged.
            settlementPriceTV?.text = MoneyUtil.formatAmount(skuBean.price)
        }
        val llPredictView = skinRootView.findViewById<LinearLayout>(R.id.llPredictView)
        val tvPredictPrice = skinRootView.findViewById<TextView>(R.id.tvPredictPrice)
        if (skuStyle?.predictPrice?.price == null) {
            llPredictView.visibility = View.GONE
        } else {
            llPredictView.visibility = View.VISIBLE
            // A predicted price hides the member icon so the predicted price view replaces it.
            settlementPriceTagIV.visibility = View.GONE
            tvPredictPrice.text =
                MoneyUtil.formatPredictPrice(skuStyle?.predictPrice?.price!!)
        }
        skinRootView.findViewById<TextView>(R.id.tvSaleCount)
            ?.text = spuBean?.spuSale
    }

    /**
     * Only `promoType` 3 gets the seckill tag. Any other type, or a null style, clears the image
     * so that no tag from an earlier binding stays visible.
     */
    fun bindPromoTag(iv: ImageView?, spuPriceStyle: SpuPriceStyle?) {
        if (spuPriceStyle != null && spuPriceStyle.promoType == 3) {
            iv?.setImageResource(R.drawable.ic_seckill_tag)
        } else {
            iv?.setImageDrawable(null)
        }
    }
}
