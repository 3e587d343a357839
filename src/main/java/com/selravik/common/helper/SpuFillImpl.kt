/*
 * Binds one SpuDTO into an item view: title, subtitle, image, family label, sales text, pre-sale
 * or stock state, a price layout chosen by spuStyle.style, and two click handlers. fillSpu runs
 * top to bottom on each bind. Early on it may rewrite the item's style and promo fields in place,
 * and the activity view and price section then read the rewritten values. A future saleBeginDate
 * overrides the stock-based state of the activity view, the image foreground and the add-cart
 * button. Both click handlers read the JSONObject stored under the R.id.hgo_gio_data tag on the
 * item view: the item click reports events and opens product detail, and the cart click shows
 * SkuInfoFragment.
 */
package com.selravik.common.helper

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.comm.SkuInfoFragment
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
 * 商品填充
 */
class SpuFillImpl(
    itemView: View,
    val mContext: Context,
    private var imageMode: Int = 4,
    private var roundedImage: Boolean = false,
    private var activityEnabled: Boolean = false,
    priceMode: Int = 1,
    var addCartVisible: Boolean = false,
    var saleVisible: Boolean = true
) : BaseSpuFillHelper(itemView) {

    /**
     * Only the style 3 branch uses this size for the first price; styles 1 and 2 hard-code 18f.
     */
    var firstPriceTextSize: Float = 18f


    override fun fillSpu(item: SpuDTO, pos: Int) {

        setText(R.id.item_tv_product_title, item.spuName)

        (findView(R.id.item_tv_product_sub_title) as TextView?)?.run {
            // Both null and "" hide the subtitle.
            if (item.subTitle.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                text = item.subTitle
                visibility = View.VISIBLE
            }
        }


        //图片
        val productIv = findView(R.id.item_iv_product) as TwoLayerImageView?
        productIv?.run {
            // The image goes into the background layer of TwoLayerImageView; the foreground layer
            // is toggled further down to mark an out-of-stock item.
            HGImageLoaderManager.load(ImageLoaderOptions.Builder(backgroundIV, item.imgUrl).apply {
                setPlaceholder(R.drawable.placeholder)
                // roundedImage picks which builder call receives imageMode, which defaults to 4.
                if (roundedImage) {
                    setDimension(imageMode)
                } else {
                    setCornerDimension(imageMode)
                }
            }.build())
        }

        (findView(R.id.gridTag) as FrameLayout?)?.let { gridTag ->
            (findView(R.id.gridTagTv) as TextView?)?.let { gridTagTv ->
                if (item.familyLabel != null) {
                    // The frame appears whenever familyLabel is non-null, even for an empty
                    // string, and only if both views exist in the layout.
                    gridTag.setVisible(true)
                    gridTagTv.text = item.familyLabel
                } else {
                    gridTag.setVisible(false)
                }
            }

        }

        //预售
        val preSaleView = findView(R.id.item_pre_sale) as PreSaleView?

        //营销，包含是否是会员品，会员价tag
        val spuActivityView = findView(R.id.item_common_activity_view) as CommonActivityView?

        val isMember: Boolean = (item.spuStyle?.style == 3) || (item.preSpuStyle?.style == 3
                && (item.preSpuStyle?.promoType == 3 || item.preSpuStyle?.promoType == 7 || item.preSpuStyle?.promoType == 11))

        //当前价不是会员价，而预热价是会员价且活动类型为11时，用预热价替换当前价
        if (!(item.spuStyle?.style == 3) && item.preSpuStyle?.style == 3 && item.preSpuStyle?.promoType == 11) {
            // isMember was computed before this swap, so it already counts the preheat member
            // price. Example: style 1 with preSpuStyle style 3 and promoType 11 turns into style
            // 3, with prePromo moved to hitPromo. The item object itself is changed, so a later
            // bind of the same item skips the swap because preSpuStyle is now null.
            item.spuStyle = item.preSpuStyle
            item.hitPromo = item.prePromo
            item.prePromo = null
            item.preSpuStyle = null
        }

        // The activity view receives the item after the swap.
        spuActivityView?.bindSpu(item, activityEnabled, imageMode, roundedImage)
        //设置预售商品
        val isPreSale = item.saleBeginDate != 0L && (item.saleBeginDate - System.currentTimeMillis()) > 0

        val addCartIv = findView(R.id.item_iv_add_cart) as ImageView?

        //设置月售tv
        (findView(R.id.item_tv_product_sale) as TextView?)?.let {
            // With saleVisible false the text stays hidden whatever spuSale holds.
            if (!saleVisible) {
                it.setVisible(false)
                return@let
            } else if (item.spuSale.isNullOrEmpty()) {
                it.setVisible(false)
            } else {
                it.setVisible(true)
                it.text = item.spuSale
            }
        }

        // Visibility comes only from addCartVisible; the enabled state and drawable are set by the
        // stock and pre-sale checks below.
        if (addCartIv != null) addCartIv.setVisible(addCartVisible)

        // Pre-sale means saleBeginDate is non-zero and later than the current time in
        // milliseconds. The activity view is hidden even for member items, and the button stays
        // enabled whatever the stock.
        if (isPreSale) {
            //预售商品
            spuActivityView?.setVisible(false)
            productIv?.setForegroundVisibility(false)
            //显示预售
            preSaleView?.visibility = View.VISIBLE
            // Formats with the default locale and time zone as month, day and 24-hour time, then
            // "开售" is appended.
            val date = SimpleDateFormat("M月d日 HH:mm").format(item.saleBeginDate)
            preSaleView?.setText("${date}开售")
            addCartIv?.isEnabled = true
            addCartIv?.setImageResource(R.drawable.vector_addcart)
        } else {
            //非预售商品
            preSaleView?.visibility = View.GONE

            // With stock above zero, the activity view shows only for member items. With zero or
            // negative stock, the foreground overlay shows and the button is disabled with the
            // disabled drawable.
            if (item.spuStock > 0) {
                if (isMember) {
                    spuActivityView?.setVisible(true)
                } else {
                    spuActivityView?.setVisible(false)
                }
                productIv?.setForegroundVisibility(false)
                addCartIv?.also {
                    it.isEnabled = true
                }
                addCartIv?.setImageResource(R.drawable.vector_addcart)
            } else {
                spuActivityView?.setVisible(false)
                productIv?.setForegroundVisibility(true)
                addCartIv?.also {
                    it.isEnabled = false
                }
                addCartIv?.setImageResource(R.drawable.vector_add_cart_disable)
            }
        }



        when {
            // A null style and any style other than 1, 2 or 3 both fall to bindDefaultPrice.
            item.spuStyle == null -> bindDefaultPrice(item)
            item.spuStyle?.style == 1 -> {
                // Style 1 shows secondPrice as the large first price. The small second line shows
                // the market_price string followed by price.price converted with
                // convertFen2YuanString.
                setViewVisible(R.id.item_member_price_tag, true)
                (findView(R.id.item_tv_product_first_price) as TextView?)?.also {
                    it.textSize = 18f
                    it.setTextColor(ContextCompat.getColor(mContext, R.color.colorBuyNow))
                    item.spuStyle?.secondPrice?.run {
                        PriceUtils.setPriceScaled(it, this.price, 1.0f, 0.75f)
                    }
                }
                setViewVisible(R.id.item_tv_product_second_price, true)
                (findView(R.id.item_tv_product_second_price) as TextView?)?.also {
                    it.setTextColor(ContextCompat.getColor(mContext, R.color.colorbbbbbb))
                    it.textSize = 11f
                    it.text = mContext.getString(R.string.market_price) + MoneyUtil.convertFen2YuanString(item.spuStyle!!.price!!.price)
                }
            }
            // Style 2 reverses style 1: price becomes the large first price, and secondPrice
            // follows the market_price label.
            item.spuStyle?.style == 2 -> {
                //显示会员品标记
                setViewVisible(R.id.item_member_price_tag, true)
                //第一价格
                (findView(R.id.item_tv_product_first_price) as TextView?)?.also {
                    it.textSize = 18f
                    it.setTextColor(ContextCompat.getColor(mContext, R.color.colorBuyNow))
                    item.spuStyle?.price?.run {
                        PriceUtils.setPriceScaled(it, this.price, 1.0f, 0.75f)
                    }
                }
                //第二价格
                setViewVisible(R.id.item_tv_product_second_price, true)
                (findView(R.id.item_tv_product_second_price) as TextView?)?.also {
                    it.setTextColor(ContextCompat.getColor(mContext, R.color.colorbbbbbb))
                    it.textSize = 11f
                    it.text = mContext.getString(R.string.market_price) + MoneyUtil.convertFen2YuanString(item.spuStyle!!.secondPrice!!.price)
                }
            }
            // Style 3 hides the member tag. Member status is shown instead through the activity
            // view, which is visible when isMember is true and the item is in stock.
            item.spuStyle?.style == 3 -> {
                //隐藏会员品标记
                setViewVisible(R.id.item_member_price_tag, false)
                (findView(R.id.item_tv_product_first_price) as TextView?)?.also {
                    it.textSize = firstPriceTextSize
                    setTextColor(R.id.item_tv_product_first_price, ContextCompat.getColor(mContext, R.color.colorBuyNow))
                    item.spuStyle?.price?.run {
                        PriceUtils.setPriceScaled(it, this.price, 1.0f, 0.75f)
                    }
                }
                setViewVisible(R.id.item_tv_product_second_price, true)
                (findView(R.id.item_tv_product_second_price) as TextView?)?.also {
                    it.setTextColor(ContextCompat.getColor(mContext, R.color.colorbbbbbb))
                    item.spuStyle?.secondPrice?.run {
                        PriceUtils.setPriceScaled(it, this.price, 1.0f, 0.75f)
                        val spStr = MoneyUtil.convertFen2YuanString(this.price)
                        // The strikethrough spans the whole converted string, from 0 to its
                        // length.
                        val spannableString = SpannableString(spStr)
                        spannableString.setSpan(StrikethroughSpan(), 0, spStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        it.text = spannableString
                    }
                }
            }
            else -> {
                bindDefaultPrice(item)
            }
        }



        // The analytics tag object is changed in place on each click, so position_var and
        // positionName_var overwrite the values from any earlier click.
        currentView()?.clickWithTrigger {
            (it.getTag(R.id.hgo_gio_data) as? JSONObject)?.let { tag ->
                val moduleName: String? = item.spuName
                tag.put("position_var", pos.toString())
                // A null or blank name is reported as "0".
                tag.put("positionName_var",  if (moduleName.isNullOrBlank()) "0" else moduleName)
                GIOHelper.reportEvent("entranceClick", tag)
                // optString gives an empty string when pageType_var is absent. moduleClick is sent
                // only for the two listed page types.
                val pageName = tag.optString("pageType_var")
                if (pageName == "首页" || pageName == "内页") {
                    GIOHelper.reportEvent("moduleClick",tag )
                }
            }
            // When isSpecialLocation holds, the skuId is passed too, so detail opens on that sku.
            if (isSpecialLocation(item)) {
                //单品活动价
                ActivityLauncher.openProductDetail(mContext, item.spuId, item.skuId)

            } else {
                ActivityLauncher.openProductDetail(mContext, item.spuId)
            }
        }

        addCartIv?.clickWithTrigger {
            // Matches the disabled button state: an out-of-stock item is ignored unless it is a
            // pre-sale item.
            if (!isPreSale && item.spuStock <= 0) {
                return@clickWithTrigger
            }
            // skuId follows the same isSpecialLocation rule as the item click and is null
            // otherwise.
            val skuId = if (isSpecialLocation(item)) item.skuId else null
            SkuInfoFragment().apply {
                setSpuInfo(item.spuId, 1, skuId)

                //数据埋点
                (this@SpuFillImpl.currentView()?.getTag(R.id.hgo_gio_data) as? JSONObject)?.let {
                    // Passes the same tag object the item click fills in, so it may already carry
                    // position fields from an earlier item click.
                    trackingData = it
                }
            }.apply {
                (mContext as? AppCompatActivity)?.supportFragmentManager?.also { show(it, "add_card") }
                (mContext as? Fragment)?.childFragmentManager?.also { show(it, "add_card") }
            }
        }
    }

    //绑定默认价格
    private fun bindDefaultPrice(dto: SpuDTO) {
        // The default layout hides the member tag and the second price, and uses the 333333 colour
        // for the first price.
        setViewVisible(R.id.item_member_price_tag, false)
        setTextColor(R.id.item_tv_product_first_price, ContextCompat.getColor(mContext, R.color.color_333333))
        if (dto.spuStyle == null) {
            // Reached for a null style; price binding is left to BizPriceUtil with a null price.
            BizPriceUtil.bindPrice(findView(R.id.item_tv_product_first_price) as TextView?, null, true)
        } else {
            // Reached only for unrecognized style values. The first price is set as plain
            // converted text with no scaling, and if price is null the text is left as it was.
            setViewVisible(R.id.item_tv_product_first_price, true)
            dto.spuStyle?.price?.run {
                (findView(R.id.item_tv_product_first_price) as TextView?)?.also { it.text = MoneyUtil.convertFen2YuanString(this.price) }
            }
        }
        // The second price is hidden in both paths.
        setViewVisible(R.id.item_tv_product_second_price, false);
    }


}
