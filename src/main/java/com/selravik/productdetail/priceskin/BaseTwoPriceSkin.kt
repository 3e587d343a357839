/*
 * Binds skins that show a main price, a struck-through second price and an optional predict price.
 * Subclasses supply the tag icon, the text placed before the second price and the layout.
 * bindSkuPrice looks up views in skinRootView, fills the main price through BizPriceUtil and
 * builds the second-price text. It then switches the predict row on or off and finally shows the
 * SPU sale count.
 */
package com.selravik.productdetail.priceskin

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selravik.app.R
import com.selravik.app.comm.biz.BizPriceUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO.SpuBean.SkuListBean

/**
 * descriptionğŸ§‘â€ ä¸¤ä¸ªä»·æ ¼æ˜¾ç¤ºçš„çš®è‚¤æŠ½è±¡åŸºç±» eg: HELP & GROUP
 */
abstract class BaseTwoPriceSkin(skinContainer: FrameLayout) : BaseSkin(skinContainer) {
    /**
     * Drawable resource set on the settlementPriceTagIV image.
     */
    abstract val priceIcon :Int
    /**
     * Text shown before the second price without strikethrough; it may be empty.
     */
    abstract val prefix :String

    override fun bindSkuPrice(skuBean: SkuListBean) {
        skuBean.skuStyle.let { skuStyle->
            val settlementPriceViewContainer = skinRootView.findViewById<TextView>(R.id.settlementPrice)
            val settlementPriceTagIv = skinRootView.findViewById<ImageView>(R.id.settlementPriceTagIV)
            val tvPredictPrice = skinRootView.findViewById<TextView>(R.id.tvPredictPrice)
            val llPredictView = skinRootView.findViewById<LinearLayout>(R.id.llPredictView)
            val secondPriceView = skinRootView.findViewById<TextView>(R.id.secondPrice)

            settlementPriceTagIv?.setImageResource(priceIcon)
            // ç»‘å®šä»·æ ¼
            BizPriceUtil.bindPriceRange(settlementPriceViewContainer,skuStyle.price, false)
            // ä¸‰æ®µå¼ç¬¬äºŒæ®µä»·æ ¼
            val secondPrice = MoneyUtil.formatNullablePrice(skuStyle.secondPrice?.price)
            // The strikethrough runs from the end of the prefix to the end of the text, so only
            // the formatted second price is struck. For example, a 3-character prefix followed by
            // a 5-character price gives a span from 3 to 8.
            val prefixText = prefix
            val spannableString = SpannableStringBuilder(prefixText)
                .append(secondPrice)
                .apply { setSpan(StrikethroughSpan(), prefixText.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            secondPriceView?.text = spannableString
            //é¢„æµ‹ä»· ä¸å­˜åœ¨åˆ™ç›´æ¥éšè—
            if (skuStyle.predictPrice?.price == null) {
                // With no predict price, the whole predict row is hidden and the tag icon keeps
                // its layout visibility.
                llPredictView.visibility = View.GONE
            } else {
                llPredictView.visibility = View.VISIBLE
                // When a predict price is shown, it replaces the tag icon, which is hidden.
                settlementPriceTagIv?.setVisibility(View.GONE)
                //é¢„æµ‹ä»·æ ¼
                tvPredictPrice.text =
                    MoneyUtil.formatPredictPrice(skuStyle.predictPrice?.price!!)
            }
            // The sale count comes from the SPU, not the SKU; if spuBean is null, the text is set
            // to null.
            val tvSaleCount = skinRootView.findViewById<TextView>(R.id.tvSaleCount)
            tvSaleCount?.text = spuBean?.spuSale
        }
    }
}
