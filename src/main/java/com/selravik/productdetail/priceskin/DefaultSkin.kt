/*
 * Binds the default price skin. The settlement price comes from the SKU style's price range when
 * there is one, and otherwise from the SKU's own price. The SPU sale count follows.
 */
package com.selravik.productdetail.priceskin

import android.widget.FrameLayout
import android.widget.TextView
import com.selravik.app.R
import com.selravik.app.comm.biz.BizPriceUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO.SpuBean.SkuListBean

/**
 * description ğŸ§‘â€ é»˜è®¤æ ·å¼çš®è‚¤
 */
 class DefaultSkin(skinContainer: FrameLayout) : BaseSkin(skinContainer) {

    override val layoutId: Int
        get() = R.layout.skin_default

    override fun bindSkuPrice(skuBean: SkuListBean) {
        val skuStyle = skuBean.skuStyle
        val settlementPriceViewContainer = skinRootView.findViewById<TextView>(R.id.settlementPrice)

        // A null style or a null style price falls back to the SKU's own price, formatted by
        // MoneyUtil.
        if (skuStyle?.price == null) {
            settlementPriceViewContainer?.text = MoneyUtil.formatPrice(skuBean.price)
        } else {
            BizPriceUtil.bindPriceRange(settlementPriceViewContainer,skuStyle.price, false)
        }
        val tvSaleCount = skinRootView.findViewById<TextView>(R.id.tvSaleCount)
        tvSaleCount?.text = spuBean?.spuSale
    }

}
