/*
 * Binds a member price skin from two styles. The SKU's preSkuStyle fills the settlement price, the
 * second price and the promo VIP price, while skuStyle supplies only the predict price. The
 * open-VIP button is wired to a fixed route, and binding ends with the SPU sale count. Unlike the
 * two-price skins, the second price here is plain text with no prefix and no strikethrough.
 */
package com.selravik.productdetail.priceskin

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selravik.app.R
import app.text.CommonUtils
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.comm.biz.BizPriceUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO.SpuBean.SkuListBean

/**
 * description ğŸ§‘â€ éä¼˜åŠ£åŠ¿ä¼šå‘˜ä»·æ ¼æ ·å¼
 */
class NewMemberMissSkin(skinContainer: FrameLayout) : BaseSkin(skinContainer) {
    override val layoutId: Int
        get() = R.layout.skin_new_member_miss

    override fun bindSkuPrice(skuBean: SkuListBean) {
        //è¾…åŠ©æé€Ÿä¸‹å•è·³è½¬å¼€å‘vip
        skinRootView.findViewById<View>(R.id.openVipBtn).clickWithTrigger {
            // The route is fixed and does not depend on the SKU being bound.
            CommonUtils.navigateToRoute("/pages/buy-family-member/buy-family-member")
        }
        // ç»‘å®šæ•°æ®
        val settlementPriceViewContainer = skinRootView.findViewById<TextView>(R.id.settlementPrice)
        val settlementPriceTagIv = skinRootView.findViewById<ImageView>(R.id.settlementPriceTagIV)
        val llPredictView = skinRootView.findViewById<LinearLayout>(R.id.llPredictView)
        val secondPriceView = skinRootView.findViewById<TextView>(R.id.secondPrice)
        val promoVipPriceTv = skinRootView.findViewById<TextView>(R.id.promoVipPriceTv)

        // éä¼˜åŠ£åŠ¿ä¼šå‘˜æé€Ÿä¸‹å•ä»·æ ¼
        skuBean.preSkuStyle?.let { preSkuStyle->
            BizPriceUtil.bindPriceRange(settlementPriceViewContainer,preSkuStyle.price, false)

            // ä¸‰æ®µå¼ç¬¬äºŒæ®µä»·æ ¼
            val secondPrice = MoneyUtil.formatNullablePrice(preSkuStyle.secondPrice?.price)
            // When preSkuStyle is null, this whole block is skipped. The settlement, second and
            // promo views then keep the text from the freshly inflated layout.
            secondPriceView?.text = secondPrice
            // The promo VIP text uses preSkuStyle's main price, the same value bound to the
            // settlement price above.
            promoVipPriceTv?.text = MoneyUtil.formatNullablePrice(preSkuStyle.price?.price)
        }

        // å¼€é€šVIPé¢„æµ‹ä»·
        skuBean.skuStyle.let { skuStyle->
            val tvPredictPrice = skinRootView.findViewById<TextView>(R.id.tvPredictPrice)
            //é¢„æµ‹ä»· ä¸å­˜åœ¨åˆ™ç›´æ¥éšè—
            if (skuStyle?.predictPrice?.price == null) {
                // The predict row is hidden when skuStyle or its predict price is null; when the
                // row is shown, the settlement tag icon is hidden instead.
                llPredictView.visibility = View.GONE
            } else {
                llPredictView.visibility = View.VISIBLE
                settlementPriceTagIv?.setVisibility(View.GONE)

                //é¢„æµ‹ä»·æ ¼
                tvPredictPrice.text =
                    MoneyUtil.formatPredictPrice(skuStyle?.predictPrice?.price!!)
            }
        }

        // The sale count comes from the SPU stored by bindSkinData, not from either SKU style.
        val tvSaleCount = skinRootView.findViewById<TextView>(R.id.tvSaleCount)
        tvSaleCount?.text = spuBean?.spuSale
    }
}
