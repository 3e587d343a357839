/*
 * Renders the new-member price panel for one SKU into the skin container handled by BaseSkin,
 * using the layout named by layoutId. bindSkuPrice looks up its views in skinRootView and fills
 * them in a fixed order. First come the promo background and detail image, taken from the SKU's
 * promo rule or from fallbacks. Then come the current price and the struck-through secondary price
 * from skuStyle, the predicted-price row and the SPU sales text. Data flows one way from the DTO
 * into the views, and context, skinRootView and spuBean come from BaseSkin.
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
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

class NewMemberSkin(skinContainer: FrameLayout) : BaseSkin(skinContainer) {
    override val layoutId: Int
        get() = R.layout.skin_new_member

    /**
     * Every view is looked up by id from skinRootView on each call, and no state is kept in this
     * class between binds.
     */
    override fun bindSkuPrice(skuBean: ProductDetailResponseDTO.SpuBean.SkuListBean) {
        val skuStyle = skuBean.skuStyle
        //促销时段背景
        val promoBgIv = skinRootView.findViewById<ImageView>(R.id.promoBgIv)
        val promoIv = skinRootView.findViewById<ImageView>(R.id.promoIv)
        // The badge is set unconditionally, so every SKU bound by this skin shows the new-member
        // icon whatever its promo data.
        val promoOnlyIv = skinRootView.findViewById<ImageView>(R.id.promoOnlyIv)
        //新人
        promoOnlyIv.setImageResource(R.drawable.ic_new_member_only)
        //活动主题图为空 直接设置默认背景图
        if (skuBean.promo?.commonPromoRule == null) {
            promoBgIv?.setImageResource(R.drawable.seckill_tips_bg)
            promoIv?.setImageDrawable(null)
        } else {
            // The condition above has already ruled out null, so the assertion re-reads the same
            // rule that was just tested.
            val promo = skuBean.promo?.commonPromoRule!!
            //大图为空
            if (promo.largeImgUrl.isNullOrEmpty()) {
                promoBgIv?.setImageResource(R.drawable.seckill_tips_bg)
            } else {
                // Glide loads the image asynchronously and center-crops it to fill the background
                // view.
                Glide.with(context).load(promo.largeImgUrl).centerCrop().into(promoBgIv)
            }
            //detailImgUrl为空
            if (promo.detailImgUrl.isNullOrEmpty()) {
                promoIv?.setImageDrawable(null)
            } else {
                Glide.with(context).load(promo.detailImgUrl).into(promoIv)

            }
        }
        val promoPriceTv = skinRootView.findViewById<TextView>(R.id.promoPriceTv)
        // Without skuStyle only the SKU's own price is written, and the struck-through price and
        // status text are left as they are.
        if (skuStyle != null) {
            //新人价格
            promoPriceTv?.text = MoneyUtil.formatNullablePrice(skuStyle.price?.price)
            //原价
            val originPriceTv = skinRootView.findViewById<TextView>(R.id.originPriceTv)
            val priceString = MoneyUtil.formatNullablePrice(skuStyle.secondPrice?.price)
            originPriceTv?.apply {
                val span = SpannableString(priceString)
                // The strikethrough span runs from index 0 to the span's length, so the whole
                // formatted secondary price is struck out.
                span.setSpan(StrikethroughSpan(), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = span
            }
            //在售
            val tvStatus = skinRootView.findViewById<TextView>(R.id.promoStatusHint)
            tvStatus.text = context.getString(R.string.selling)
        } else {
            promoPriceTv?.text = MoneyUtil.formatPrice(skuBean.price!!)
        }

        //预售价
        val tvPredictPrice = skinRootView.findViewById<TextView>(R.id.tvPredictPrice)
        val llPredictView = skinRootView.findViewById<LinearLayout>(R.id.llPredictView)
        // A predicted price also hides promoIv, so the predicted row takes the place of the detail
        // image.
        if (skuStyle?.predictPrice?.price == null) {
            llPredictView.visibility = View.GONE
        } else {
            llPredictView.visibility = View.VISIBLE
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

}
