/*
 * Binds one product DTO into a small product card: title, image, family tag, pre-sale or activity
 * state, price layout and a click handler. fillSpu runs these steps in order. It may rewrite the
 * DTO's style and promo fields before the activity view and price code read them, so both see the
 * same style. The price layout is chosen by spuStyle.style, and bindDefaultPrice covers a null
 * style and unknown values. Views come through the base class's cached findView, so a missing view
 * makes most steps do nothing.
 */
package com.selravik.common.helper

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.app.R
import com.selravik.app.comm.biz.BizPriceUtil
import com.selravik.app.comm.view.CommonActivityView
import com.selravik.app.comm.view.PreSaleView
import com.selravik.app.comm.view.TwoLayerImageView
import com.selravik.common.SpuDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.commonlib.view.PriceUtils
import com.selravik.gio.GIOHelper
import org.json.JSONObject
import java.text.SimpleDateFormat

/**
 * dimension goes to the image loader as a plain dimension when useDimension is true and as a
 * corner dimension otherwise, and the same pair is forwarded to CommonActivityView.bindSpu.
 */
class SmallSpuFillImpl(
    itemView: View,
    private val mContext: Context,
    private val dimension: Int,
    private val useDimension: Boolean
) : BaseSpuFillHelper(itemView) {

    override fun fillSpu(item: SpuDTO, pos: Int) {
        setText(R.id.item_tv_product_title, item.spuName)

        //region 商品图片
        findView<TwoLayerImageView?>(R.id.item_iv_product)?.let {

            // The image loads into the background layer of TwoLayerImageView; the sale and stock
            // checks below toggle the foreground layer.
            val options =
                ImageLoaderOptions.Builder(it.getBackgroundIV(), item.imgUrl)
                    .setPlaceholder(R.drawable.placeholder)
                    .apply {
                        if (useDimension) {
                            setDimension(dimension)
                        } else {
                            setCornerDimension(dimension)
                        }
                    }
                    .build()
            HGImageLoaderManager.load(options)
        }
        //endregion

        //region 家庭号标
        val gridTag = findView<FrameLayout?>(R.id.gridTag)
        val gridTagTv = findView<TextView?>(R.id.gridTagTv)
        // The family tag is touched only when both views exist; a null familyLabel hides the frame
        // and leaves the old text in place.
        if (gridTag != null && gridTagTv != null) {
            item.familyLabel?.also {
                gridTag.setVisible(true)
                gridTagTv.text = it
            } ?: run {
                gridTag.setVisible(false)
            }
        }
        //endregion

        //region 预售、拼团、订单数、库存
        val preSaleView = findView<PreSaleView?>(R.id.item_pre_sale)
        val commonActivityView = findView<CommonActivityView?>(R.id.item_common_activity_view)

        // Computed before the swap below, so it reflects the DTO as received. Example:
        // spuStyle.style 1 with preSpuStyle style 3 and promoType 7 gives true, while promoType 5
        // gives false.
        val isActual = item.spuStyle?.style == 3
            || (item.preSpuStyle?.style == 3 && (item.preSpuStyle?.promoType == 3
            || item.preSpuStyle?.promoType == 7
            || item.preSpuStyle?.promoType == 11))

        // a pre-sale style with promo type 11 takes over as the current style
        if (item.spuStyle?.style != 3 && item.preSpuStyle?.style == 3 && item.preSpuStyle?.promoType == 11) {
            // The DTO is changed in place, so this item keeps the promoted style afterwards, and
            // the cleared preSpuStyle stops the swap from running again on the same object.
            // Example: spuStyle.style 1 with preSpuStyle style 3 and promoType 11 ends with
            // spuStyle.style 3 and takes price branch 3.
            item.spuStyle   = item.preSpuStyle
            item.hitPromo   = item.prePromo
            item.prePromo   = null
            item.preSpuStyle = null
        }
        commonActivityView?.bindSpu(item, true, dimension, useDimension)

        // A sale start in the future takes precedence over stock: the pre-sale view shows the
        // start time, and the activity view and image foreground are hidden. A start date of zero
        // means there is no pre-sale.
        if (item.saleBeginDate != 0L && item.saleBeginDate - System.currentTimeMillis() > 0) {
            commonActivityView?.let { it.setVisible(false) }
            findView<TwoLayerImageView?>(R.id.item_iv_product)?.apply { setForegroundVisibility(false) }
            preSaleView?.let {
                it.visibility = View.VISIBLE
                VdsAgent.onSetViewVisibility(it, View.VISIBLE)
            }
            // The pattern formats month, day and 24-hour time in the device's default locale and
            // time zone.
            val timeStr = SimpleDateFormat("M月d日 HH:mm").format(item.saleBeginDate!!)
            preSaleView?.setText("${timeStr}开售")
        } else {
            preSaleView?.let {
                it.visibility = View.GONE
                VdsAgent.onSetViewVisibility(it, View.GONE)
            }
            // With stock above zero the foreground layer is hidden and the activity view shows
            // only when isActual. With zero or less stock the foreground layer is shown and the
            // activity view is hidden.
            if (item.spuStock > 0L) {
                if (isActual) {
                    commonActivityView?.let { it.setVisible(true) }
                } else {
                    commonActivityView?.let { it.setVisible(false) }
                }
                findView<TwoLayerImageView?>(R.id.item_iv_product)?.apply { setForegroundVisibility(false) }
            } else {
                commonActivityView?.let { it.setVisible(false) }
                findView<TwoLayerImageView?>(R.id.item_iv_product)?.apply { setForegroundVisibility(true) }
            }
        }
        //endregion

        //region 价格展示
        when (item.spuStyle) {
            // A null style and any style other than 1, 2 or 3 both fall back to bindDefaultPrice.
            null -> bindDefaultPrice(item)
            else -> when (item.spuStyle?.style) {
                // Style 1 puts secondPrice in the large price view and price in the small
                // market-price line; style 2 below swaps the two.
                1 -> {
                    setViewVisible(R.id.item_member_price_tag, true)
                    findView<TextView?>(R.id.item_tv_product_first_price)?.apply {
                        textSize = 15f
                        setTextColor(ContextCompat.getColor(mContext, R.color.colorBuyNow))
                        item.spuStyle?.secondPrice?.also { secondPrice ->
                            PriceUtils.setPriceScaled(this, secondPrice.price, 1f, 0.75f)
                        }
                    }
                    findView<TextView?>(R.id.item_tv_product_second_price)?.let { secondPriceTextView ->
                        secondPriceTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorbbbbbb))
                        secondPriceTextView.textSize = 11f
                        secondPriceTextView.text = mContext.getString(R.string.market_price) + "：" + MoneyUtil.formatYuan(item.spuStyle?.price?.price)
                        setViewVisible(R.id.item_tv_product_second_price, true)
                    }
                }
                2 -> {
                    setViewVisible(R.id.item_member_price_tag, true)
                    findView<TextView?>(R.id.item_tv_product_first_price)?.apply {
                        textSize = 15f
                        setTextColor(ContextCompat.getColor(mContext, R.color.colorBuyNow))
                        item.spuStyle?.price?.also { price ->
                            PriceUtils.setPriceScaled(this, price.price, 1f, 0.75f)
                        }
                    }
                    findView<TextView?>(R.id.item_tv_product_second_price)?.let { secondPriceTextView ->
                        secondPriceTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorbbbbbb))
                        secondPriceTextView.textSize = 11f
                        secondPriceTextView.text = mContext.getString(R.string.market_price) + "：" + MoneyUtil.formatYuan(item.spuStyle?.secondPrice?.price)
                        setViewVisible(R.id.item_tv_product_second_price, true)
                    }
                }

                // Style 3 hides the member tag, shows price as the large value and shows
                // secondPrice as a struck-through line.
                3 ->{
                    setViewVisible(R.id.item_member_price_tag, false)
                    findView<TextView?>(R.id.item_tv_product_first_price)?.let { firstPriceTextView ->
                        firstPriceTextView.textSize = 15f
                        setTextColor(R.id.item_tv_product_first_price, ContextCompat.getColor(mContext, R.color.colorBuyNow))
                        item.spuStyle?.price?.also {
                            PriceUtils.setPriceScaled(firstPriceTextView, it.price, 1f, 0.75f)
                        }
                    }
                    setViewVisible(R.id.item_tv_product_second_price, true)
                    findView<TextView?>(R.id.item_tv_product_second_price)?.let { secondPriceTextView ->
                        setTextColor(R.id.item_tv_product_second_price, ContextCompat.getColor(mContext, R.color.colorbbbbbb))
                        item.spuStyle?.secondPrice?.also {
                            PriceUtils.setPriceScaled(secondPriceTextView, it.price, 1f, 0.75f)
                            val priceStr = MoneyUtil.convertFen2YuanString(it.price)
                            val spannableString = SpannableString(priceStr).apply {
                                setSpan(StrikethroughSpan(), 0 ,priceStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            // This plain yuan string, with a strikethrough span over its whole
                            // length, replaces the scaled text just set on the same view.
                            secondPriceTextView.text = spannableString
                        }
                    }
                }

                else -> bindDefaultPrice(item)
            }
        }
        //endregion


        currentView()?.let { rootView ->
            rootView.clickWithTrigger { clickedView: View ->

                (clickedView.getTag(R.id.iv_ad) as? JSONObject)?.let { tagData ->
                    val spuName = item.spuName
                    // The tag object is changed in place, so these keys stay on it for later
                    // clicks; a blank or null spuName is reported as "0".
                    tagData.put("position_var", pos.toString())
                    tagData.put("positionName_var",if (spuName.isNullOrBlank()) "0" else spuName)
                    GIOHelper.reportEvent("entranceClick", tagData)
                    // optString gives an empty string if pageType_var is absent, so moduleClick is
                    // not reported.
                    val pageType = tagData.optString("pageType_var")
                    if (pageType == "首页" || pageType == "内页") {
                        GIOHelper.reportEvent("moduleClick", tagData)
                    }
                }
                // Detail opens whether or not a tracking tag was found. Locations 25 to 28 also
                // pass skuId, and every other location passes only spuId.
                if (isSpecialLocation(item)) {
                    ActivityLauncher.openProductDetail(currentContext(),item.spuId,item.skuId)
                } else {
                    ActivityLauncher.openProductDetail(currentContext(),item.spuId)
                }
            }
        }
    }

    private fun currentContext(): Context {
        return mContext
    }


    /**
     * Used for a null or unrecognised style: it hides the member tag, colours the first price and
     * always hides the second price line.
     */
    private fun bindDefaultPrice(dto: SpuDTO) {
        setViewVisible(R.id.item_member_price_tag, false)
        setTextColor(R.id.item_tv_product_first_price, ContextCompat.getColor(mContext, R.color.color_333333))
        // With no style, the first price view is handed to BizPriceUtil with a null price.
        // Otherwise the style's price is shown as a plain yuan string, and nothing is written when
        // that price is null.
        if (dto.spuStyle == null) {
            BizPriceUtil.bindPrice(
                findView<TextView?>(R.id.item_tv_product_first_price),
                null,
                true
            )

        } else {
            setViewVisible(R.id.item_tv_product_first_price, true)
            dto.spuStyle?.price?.also { price ->
                findView<TextView?>(R.id.item_tv_product_first_price)?.text = MoneyUtil.convertFen2YuanString(price.price)
            }
        }
        setViewVisible(R.id.item_tv_product_second_price, false)
    }

}
