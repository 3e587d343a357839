/*
 * Renders the default price panel for a SKU, plus a membership upsell line and button.
 * bindSkuPrice reads skuStyle for the settlement, secondary and predicted prices, and BizPriceUtil
 * formats the ranges. The upsell text is built from the application config's yearPackTotal or from
 * config.openMemberConfig. The market-price tag is first made visible and may later be hidden by
 * the predicted-price branch, so the order of those steps matters. Clicking the upsell button
 * navigates to a fixed route through CommonUtils.
 */
package com.selravik.productdetail.priceskin

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.text.CommonUtils
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.biz.BizPriceUtil
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

/**
 * 非特殊状态下样式
 */
class NormalPriceSkin(skinContainer: FrameLayout) : BaseSkin(skinContainer) {

    override val layoutId: Int
        get() = R.layout.skin_normal_price

    override fun bindSkuPrice(skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        val skuStyle = skuBean.skuStyle
        //结算价标签
        val settleTagIV = skinRootView.findViewById<TextView>(R.id.settlementPrice)
        val settleImageTagIV = skinRootView.findViewById<ImageView>(R.id.settlementPriceTagIV)

        //预计到手
        val tvPredictPrice = skinRootView.findViewById<TextView>(R.id.tvPredictPrice)
        val llPredictView = skinRootView.findViewById<LinearLayout>(R.id.llPredictView)

        //市场价
        val secondPrice = skinRootView.findViewById<TextView>(R.id.secondPrice)
        val secondPriceTagIv = skinRootView.findViewById<ImageView>(R.id.secondPriceTagIV)
        //销量
        val tvSale = skinRootView.findViewById<TextView>(R.id.tvSaleCount)

        // The tag is shown here by default and the predicted-price branch below may hide it again,
        // so this step has to run before that branch.
        settleImageTagIV?.visibility=View.VISIBLE
        settleImageTagIV?.setImageResource(R.drawable.tag_market_price)
        settleTagIV?.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        BizPriceUtil.bindPriceRange(settleTagIV, skuStyle.price, false)

        secondPrice?.textSize = 15f
        secondPrice?.setTextColor(ContextCompat.getColor(context, R.color.theme_color))
        // The tag icon follows whether secondPrice exists, while bindPriceRange below still
        // receives the value even when it is null.
        if (skuStyle.secondPrice == null) {
            secondPriceTagIv?.visibility = View.GONE
        } else {
            secondPriceTagIv?.visibility = View.VISIBLE
        }

        BizPriceUtil.bindPriceRange(secondPrice, skuStyle.secondPrice, false)

        //预售价
        if (skuStyle.predictPrice?.price == null) {
            llPredictView.visibility = View.GONE
        } else {
            llPredictView.visibility = View.VISIBLE
            settleImageTagIV?.visibility = View.GONE
            tvPredictPrice.text = MoneyUtil.formatPredictPrice(skuStyle.predictPrice?.price!!)
        }

        // Unlike the other two skins, the sales text is assigned directly and the view is not
        // hidden when spuSale is empty.
        tvSale?.text = spuBean?.spuSale

        val discountDescTv = skinRootView.findViewById<TextView>(R.id.tv_discount_desc)
        val openMemberBtn = skinRootView.findViewById<TextView>(R.id.productDetailOpenMemTips)
        // Without openMemberConfig the upsell shows a fixed gift-pack message built from the
        // application config's yearPackTotal.
        if (config?.openMemberConfig == null) {
            discountDescTv.text =
                    StringBuilder("开通会员,领取")
                            .append(MoneyUtil.formatPrice(BaseApplication.getInstance().config.yearPackTotal))
                            .append("大礼包")
                            .toString()
            openMemberBtn.text = "立即开卡"
        } else {
            // The saving is the SKU price minus secondPrice, falling back to memberPrice and then
            // 0, and a missing SKU price counts as 0. For example, a price of 5000 and a
            // secondPrice of 4200 give 800.
            val discountPrice = (skuBean.price?.toLong() ?: 0) - (skuStyle.secondPrice?.price
                    ?: skuBean.memberPrice?.toLong() ?: 0)
            val openMemberConfig = config?.openMemberConfig!!
            // The saving qualifies when it is at least vipPrice. For example, 800 against a
            // vipPrice of 500 shows savePrefix, the formatted 800 and savePostfix. A saving of 300
            // would show the configured discountDesc instead.
            val discountDesc = if (discountPrice >= openMemberConfig.vipPrice) {
                openMemberConfig.savePrefix + MoneyUtil.formatPrice(discountPrice) + openMemberConfig.savePostfix
            } else {
                openMemberConfig.discountDesc
            }
            discountDescTv.text = discountDesc
            openMemberBtn.text = "${MoneyUtil.formatPrice(openMemberConfig.vipPrice)}立即开通"
        }

        //点击跳转开通会员页
        openMemberBtn.clickWithTrigger {
            CommonUtils.navigateToRoute("/pages/buy-family-member/buy-family-member")
        }
    }
}
