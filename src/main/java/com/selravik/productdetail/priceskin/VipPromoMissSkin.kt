/*
 * Fills the price area of a product page for a member-only promotion. It works in two separate
 * passes: `preSkuStyle` drives the promo tip block, and `skuStyle` drives the current settlement
 * and second price. The tip block picks one of three time windows: before the start it shows the
 * start time, while the promo runs it shows a countdown and a savings line, and after the end it
 * is hidden. It then shows the predicted price and the sale count. `config`, `context`,
 * `skinRootView` and `spuBean` come from `BaseSkin`.
 */
package com.selravik.productdetail.priceskin

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.biz.BizPriceUtil
import com.selravik.app.comm.view.CountDownViewGroup
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import app.text.CommonUtils

/**
 * @description: 家庭会员秒杀错过了
 */
class VipPromoMissSkin constructor(skinContainer: FrameLayout) : BaseSkin(skinContainer) {
    override val layoutId: Int get() = R.layout.skin_vip_promo_miss

    /**
     * Each pass hides or fills its own views, so a null `preSkuStyle` only hides the tip block and
     * does not affect the price block below.
     */
    override fun bindSkuPrice(skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        val preSkuStyle = skuBean.preSkuStyle
        val skuStyle = skuBean.skuStyle
        // When `openMemberConfig` is null, the live-promo tip always falls back to the generic
        // open-member text and never shows a savings amount.
        val openMemberConfig = config?.openMemberConfig
        // 点击开通会员按钮,跳转购买家庭会员页
        skinRootView.findViewById<View>(R.id.openVipBtn).clickWithTrigger { _: View ->
                CommonUtils.navigateToRoute("/pages/buy-family-member/buy-family-member")
            }
        val openVipTipsLL = skinRootView.findViewById<View>(R.id.promoOpenVipTips)
        if (preSkuStyle != null) {
            openVipTipsLL?.visibility = View.VISIBLE
            val priceTV = skinRootView.findViewById<TextView>(R.id.promoVipPriceTv)
            val openVipTipsTV = skinRootView.findViewById<TextView>(R.id.promoVipStartTimeTV)
            val promoVipCountDownVG =
                skinRootView.findViewById<CountDownViewGroup>(R.id.promoVipCountDownVG)
            val openVipLogoIV = skinRootView.findViewById<ImageView>(R.id.promoOnlyIv)
            priceTV.text = MoneyUtil.formatPrice(preSkuStyle.price?.price)
            // 会员类型文案
            var openMemberStr = "家庭会员"
            /* Int: 会员类型(0是年卡会员,1是家庭会员) */
            val identityType = preSkuStyle.identityType
            // `identityType` 0 swaps in the year-card logo and label, and 1 uses the family logo
            // with the default label. Any other value leaves the logo untouched and keeps the
            // family label.
            when (identityType) {
                0 -> {
                    openVipLogoIV?.setImageResource(R.drawable.ic_year_vip_only)
                    openMemberStr = "年卡会员"
                }
                1 -> {
                    openVipLogoIV?.setImageResource(R.drawable.ic_vip_only)
                }
            }
            // A null `beginDate` or `endDate` counts as 0. For example, a begin one hour from now
            // falls in "not started". With begin ≤ now < end the promo is live. A null `endDate`
            // makes the end check fail, so the promo is treated as ended.
            val currentTime = System.currentTimeMillis()
            if (currentTime - (preSkuStyle.beginDate ?: 0) < 0) {
                // 活动未开始
                promoVipCountDownVG.visibility = View.GONE
                // Stops any countdown that an earlier binding of this skin may have left running.
                promoVipCountDownVG.cancelCountDown()
                // If the date cannot be formatted, the time becomes an empty string, so the tip
                // still shows, only without the time.
                val getTime = try {
                    DateUtil.formatWithPattern(preSkuStyle.beginDate, "MM月dd日 HH:mm")
                } catch (e: Exception) {
                    ""
                }
                // Fills the `promo_open_vip_tips` template with the member label and the start
                // time.
                val startStr = context.applicationContext.getString(
                    R.string.promo_open_vip_tips,
                    openMemberStr,
                    getTime
                )
                openVipTipsTV?.text = startStr
            } else if (currentTime - (preSkuStyle.beginDate ?: 0) >= 0
                && currentTime - (preSkuStyle.endDate ?: 0) < 0
            ) {
                // 倒计时
                val duration = (preSkuStyle.endDate ?: 0) - currentTime
                when {
                    duration <= 0 -> {
                        promoVipCountDownVG.visibility = View.GONE
                        promoVipCountDownVG.startCountDown(0)
                    }
                    // More than four days (345,600,000 ms) remaining hides the countdown. With 5
                    // days left it stays hidden; with 3 days left it shows and counts down from
                    // 259,200,000 ms.
                    duration > 1000 * 60 * 60 * 24 * 4L -> {
                        promoVipCountDownVG.visibility = View.GONE
                    }
                    else -> {
                        promoVipCountDownVG.visibility = View.VISIBLE
                        promoVipCountDownVG.startCountDown(duration)
                    }
                }
                // Chooses between a savings line built from the config and the generic tip with
                // "立即" standing in for the time.
                val saveText = if (openMemberConfig == null) {
                    context.applicationContext.getString(
                        R.string.promo_open_vip_tips,
                        openMemberStr,
                        "立即"
                    )
                } else {
                    // Savings are the SKU price minus the promo price, with a missing value
                    // treated as 0. For example, 5990 − 3990 = 2000; if `vipPrice` is 1000 the
                    // text becomes prefix + `formatAmount(2000)` + postfix.
                    val saveVipPrice =
                        ((skuBean.price ?: 0) - (preSkuStyle.price?.price ?: 0))
                    // The savings line is only shown when the saving reaches `vipPrice`. Year-card
                    // members (0) get `yearMemberSavePrefix`; every other type gets `savePrefix`.
                    if (saveVipPrice >= openMemberConfig.vipPrice) {
                        "${
                            when (identityType) {
                                0 -> openMemberConfig.yearMemberSavePrefix
                                else -> openMemberConfig.savePrefix
                            }
                        }${MoneyUtil.formatAmount(saveVipPrice)}${openMemberConfig.savePostfix}"
                    } else {
                        context.applicationContext.getString(
                            R.string.promo_open_vip_tips,
                            openMemberStr,
                            "立即"
                        )
                    }
                }
                openVipTipsTV?.text = saveText
            } else {
                // 活动已结束
                openVipTipsLL?.visibility = View.GONE
                promoVipCountDownVG.visibility = View.GONE
                promoVipCountDownVG.cancelCountDown()
            }
        } else {
            openVipTipsLL?.visibility = View.GONE
        }


        val settlementPriceTV = skinRootView.findViewById<TextView>(R.id.settlementPrice)
        // 结算价格图标
        val settlementPriceTagIV = skinRootView.findViewById<ImageView>(R.id.settlementPriceTagIV)
        if (skuStyle != null) {
            val secondPriceTV = skinRootView.findViewById<TextView>(R.id.secondPrice)
            val secondPriceTagIV =
                skinRootView.findViewById<ImageView>(R.id.secondPriceTagIV)
            // Style 1: market-price tag, dark settlement price, and a 15sp theme-colored second
            // price. Style 2: member icon, theme-colored settlement price, and a grey second price
            // prefixed with the `market_price` text. Any other style leaves these views as they
            // were.
            when (skuStyle.style) {
                1 -> {
                    settlementPriceTagIV?.visibility = View.VISIBLE
                    settlementPriceTagIV?.setImageResource(R.drawable.tag_market_price)
                    settlementPriceTV?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_333333
                        )
                    )
                    BizPriceUtil.bindPrice(
                        settlementPriceTV,
                        skuStyle.price,
                        false
                    )
                    secondPriceTV?.textSize = 15F
                    secondPriceTV?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.theme_color
                        )
                    )
                    // The second-price tag is shown only when there is a second price to sit next
                    // to.
                    if (skuStyle.secondPrice == null) {
                        secondPriceTagIV?.visibility = View.GONE
                    } else {
                        secondPriceTagIV?.visibility = View.VISIBLE
                    }
                    BizPriceUtil.bindPrice(
                        secondPriceTV,
                        skuStyle.secondPrice,
                        false
                    )

                }
                2 -> {
                    settlementPriceTV?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.theme_color
                        )
                    )
                    settlementPriceTagIV?.setImageResource(R.drawable.icon_member)
                    BizPriceUtil.bindPrice(
                        settlementPriceTV,
                        skuStyle.price,
                        false
                    )
                    secondPriceTV?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorbbbbbb
                        )
                    )
                    val marketText = context.getString(R.string.market_price)
                    // The label and the formatted price are joined into one text. A null
                    // `secondPrice` passes null to `formatPrice`.
                    val builder = SpannableStringBuilder(marketText).append(
                        MoneyUtil.formatPrice(skuStyle.secondPrice?.price)
                    )
                    secondPriceTV?.text = builder
                    secondPriceTagIV?.visibility = View.GONE
                }
            }

        } else {
            // Without `skuStyle`, only the plain SKU amount is written; tags and colors are not
            // changed.
            settlementPriceTV?.text = MoneyUtil.formatAmount(skuBean.price)
        }
        val llPredictView = skinRootView.findViewById<LinearLayout>(R.id.llPredictView)
        val tvPredictPrice = skinRootView.findViewById<TextView>(R.id.tvPredictPrice)
        // A predicted price takes over the tag slot by hiding `settlementPriceTagIV`, which the
        // price pass may have made visible.
        if (skuStyle?.predictPrice?.price == null) {
            llPredictView.visibility = View.GONE
        } else {
            llPredictView.visibility = View.VISIBLE
            settlementPriceTagIV.visibility = View.GONE
            tvPredictPrice.text =
                MoneyUtil.formatPredictPrice(skuStyle?.predictPrice?.price!!)
        }
        val tvSaleCount = skinRootView.findViewById<TextView>(R.id.tvSaleCount)
        // A null `spuBean` or `spuSale` leaves the sale count text empty.
        tvSaleCount?.text = spuBean?.spuSale
    }
}
