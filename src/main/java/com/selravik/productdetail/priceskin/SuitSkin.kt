/*
 * Fills a bundle SKU's price block in the skin's content view: a settlement price colored by
 * style, a struck-through second price, a combination-discount label and the sale count.
 * Non-members also see an open-card tip whose click routes to the VIP rights page and records the
 * source with GIOHelper and GrowingIO. Views are looked up again on every bind, and some lookups
 * are handled with safe calls.
 */
package com.selravik.productdetail.priceskin

import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.R
import com.selravik.app.comm.biz.BizPriceUtil
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.gio.GIOHelper
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import org.json.JSONObject

class SuitSkin(skinContainer: FrameLayout) : BaseSkin(skinContainer) {
    override fun bindData(skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        val skuStyle = skuBean.skuStyle
        val settlementPrice: TextView? = getContentView().findViewById(R.id.settlementPrice)
        val settlementPriceTagIV = getContentView().findViewById<ImageView>(R.id.settlementPriceTagIV)
        val secondPrice: TextView? = getContentView().findViewById(R.id.secondPrice)
        val secondPriceTagIV: ImageView? = getContentView().findViewById(R.id.secondPriceTagIV)
        val suitPromotePrice: TextView? = getContentView().findViewById(R.id.suitPromotePrice)
        // Style 4 gets the dark neutral text color, and every other style value uses the theme
        // color.
        if (skuStyle.style == 4) {
            settlementPrice?.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333))
        } else {
            settlementPrice?.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color))
        }
        // The settlement and second-price tag images are hidden for this skin, whatever the style.
        settlementPriceTagIV.visibility = View.GONE
        BizPriceUtil.setPriceText(settlementPrice, skuStyle.price, false)
        secondPrice?.textSize = 15.0f
        secondPrice?.setTextColor(ContextCompat.getColor(getContext(), R.color.color_bbbbbb))
        // Struck-through, anti-aliased second price
        secondPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        BizPriceUtil.setPriceText(secondPrice, skuStyle.secondPrice, false)
        secondPriceTagIV?.visibility = View.GONE
        suitPromotePrice?.visibility = View.VISIBLE
        // The label is a fixed prefix followed by deductAmount, formatted with
        // MoneyUtil.formatAmount.
        suitPromotePrice?.text = "组合优惠" + MoneyUtil.formatAmount(skuStyle.deductAmount)
        val openMemberTip = getContentView().findViewById<View>(R.id.openMemberTip)
        val userManager = BaseApplication.getInstance().applicationComponent.userManager
        // Membership is read only when data is bound, so the tip stays shown or hidden until
        // bindData runs again.
        if (userManager.isMember()) {
            openMemberTip.visibility = View.GONE
        } else {
            openMemberTip.visibility = View.VISIBLE
            val productDetailOpenMemTips = getContentView().findViewById<TextView>(R.id.productDetailOpenMemTips)
            productDetailOpenMemTips.text = "立即开卡"
            val tvDiscountDesc = getContentView().findViewById<TextView>(R.id.tv_discount_desc)
            // The tip shows the yearly pack total from the app config, formatted as a price.
            tvDiscountDesc.text = MoneyUtil.formatPrice(BaseApplication.getInstance().config.yearPackTotal)
            // On click, the handler first navigates to the VIP rights page and then records the
            // source.
            getContentView().findViewById<View>(R.id.productDetailOpenMem).clickWithTrigger { _: View ->
                ARouter.getInstance().build("/pages/vip/right").withString("memberTypeStyle", "").navigation()
                GIOHelper.Companion.trackOpenVip("商品详情页", "商品详情页")
                val growingIO = AbstractGrowingIO.getInstance()
                // The evar call sits in a try block, so a JSON or SDK exception is logged instead
                // of leaving the click handler.
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("openVip_evar", "商品详情页")
                    growingIO.setEvar(jsonObject)
                } catch (e: Exception) {
                    HGLog.e("GIOHelper", "gioSetEvar", e)
                }
            }
        }
        val tvSaleCount: TextView? = getContentView().findViewById(R.id.tvSaleCount)
        // The sale count comes from the page-level product detail, not from this SKU. If the
        // detail or its spu is null, the text is set to null and the view shows nothing.
        tvSaleCount?.text = getProductDetail()?.spu?.spuSale
    }

    override fun getLayoutId(): Int {
        return R.layout.skin_suit
    }
}
