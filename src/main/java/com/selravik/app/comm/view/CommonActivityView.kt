/*
 * Shows a promotion badge over a product: a background image, an icon, a scaled price and a short
 * label. The constructor inflates the layout and looks up the child views once. bindSpu then picks
 * which style and promo on the product apply, writes the price and label, and hands the promo to
 * bindPromo. bindPromo loads both images or hides the whole badge, and it can also be called on
 * its own with a promo.
 */
package com.selravik.app.comm.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.selravik.app.R
import com.selravik.app.comm.dto.response.PromoInfoDto
import com.selravik.common.SpuDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.view.PriceUtils

class CommonActivityView : FrameLayout {

    private var bgView: ImageView? = null
    private var iconView: ImageView? = null
    private var priceView: TextView? = null
    private var descView: TextView? = null
    private var rootLayout: ConstraintLayout? = null

    constructor(context: Context) : this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)

    /**
     * Every shorter constructor delegates here, so inflation and view lookup happen once per
     * instance however the view is created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context,attrs,defStyleAttr){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.common_activity_view, this, true)
        bgView = findViewById(R.id.item_common_activity_bg)
        iconView = findViewById(R.id.item_common_activity_iv)
        priceView = findViewById(R.id.item_common_activity_price)
        descView = findViewById(R.id.item_common_activity_tv)
        rootLayout = findViewById(R.id.item_common_activity_root)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CommonActivityView)
        // The first attribute of the CommonActivityView styleable, read by index, toggles the
        // icon; it defaults to true, so the icon shows when the attribute is absent.
        val allowBackPressed = ta.getBoolean(0, true)
        iconView?.isVisible = allowBackPressed
        // The typed array is recycled right after the single read and must not be used afterwards.
        ta.recycle()
    }

    @SuppressLint("StringFormatInvalid")
    private fun getActivityDesc(): String {
        return context.resources.getString(R.string.common_activity_des)
    }

    /**
     * A null spu leaves every view as it was. Style 3 on spuStyle takes priority over the pre-sale
     * style, which only counts when its style is 3 and its promoType is 3 or 7. When neither
     * matches, the label is cleared to an empty string.
     */
    fun bindSpu(spu: SpuDTO?, enableSmall: Boolean, cornerRadius: Int, enableCircle: Boolean) {
        val userManager = BaseApplication.getInstance().applicationComponent.userManager
        userManager.user
        var desc = ""
        if (spu != null) {
            if (spu.spuStyle?.style == 3) {
                if (spu.hitPromo != null) {
                    bindPromo(spu.hitPromo, enableSmall, cornerRadius, enableCircle)
                }
                PriceUtils.setPriceScaled(priceView, spu.spuStyle?.price?.price ?: 0L, 0.5f, 1f)
                // With enableSmall, promoType 11 yields the new-member label, and every other case
                // shows the selling string.
                desc = if (enableSmall)
                    if (spu.spuStyle?.promoType == 11) "新会员价"
                    else context.getString(R.string.selling)
                else context.getString(R.string.selling)
            } else if (spu.preSpuStyle != null && spu.preSpuStyle?.style == 3 && (spu.preSpuStyle?.promoType == 3 || spu.preSpuStyle?.promoType == 7)) {
                if (spu.prePromo != null) {
                    bindPromo(spu.prePromo, enableSmall, cornerRadius, enableCircle)
                }
                PriceUtils.setPriceScaled(
                        priceView,
                        spu.preSpuStyle?.price?.price ?: 0L, 0.5f, 1f)
                // For example, a non-member with identityType 1 gets the member-only text. A
                // member of type 1 always gets the activity description, whatever the identityType
                // is.
                desc = if (!userManager.isMember) {
                    when (spu.preSpuStyle?.identityType) {
                        0 -> "年卡专享"
                        1 -> "会员专享"
                        2 -> getActivityDesc()
                        else -> ""
                    }
                } else {
                    if (userManager.isMemberType1) getActivityDesc()
                    else when (spu.preSpuStyle?.identityType) {
                        0 -> "年卡专享"
                        1,
                        2 -> getActivityDesc()
                        else -> ""
                    }
                }
            }
            descView?.text = desc
        }
    }

    /**
     * smallImgUrl 给小圆格子背景图。mediumImgUrl 给大圆格子背景图
     *
     * @param enableSmall 用来切换smallImgUrl和mediumImgUrl
     */
    fun bindPromo(promo: PromoInfoDto?, enableSmall: Boolean, cornerRadius: Int, enableCircle: Boolean) {
        val spuTemplate = promo?.commonPromoRule
        // A null promo, or a promo without commonPromoRule, changes nothing, so the badge keeps
        // whatever visibility a previous bind set.
        if (spuTemplate != null) {
            val bg: String = if (enableSmall) {
                spuTemplate.smallImgUrl ?: ""
            } else {
                spuTemplate.mediumImgUrl ?: ""
            }
            // The badge only shows when both the size-specific background URL and the icon URL are
            // non-empty; otherwise the root layout is hidden.
            if (bg.isNotEmpty() && !spuTemplate.listImgUrl.isNullOrEmpty()) {
                rootLayout?.isVisible = true
                val builderBg = ImageLoaderOptions.Builder(bgView!!, bg)
                val builder = ImageLoaderOptions.Builder(
                        iconView!!,
                        spuTemplate.listImgUrl ?: "")
                // With enableCircle, cornerRadius becomes the background's circle dimension and
                // the icon's border dimension; without it, neither option is set.
                if (enableCircle) {
                    builderBg.setCircleDimension(cornerRadius)
                    builder.setBorderDimension(cornerRadius)
                }
                val optionsBg = builderBg.build()
                val options = builder.build()

                HGImageLoaderManager.load(optionsBg)
                HGImageLoaderManager.load(options)
            } else {
                rootLayout?.isVisible = false
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }
}
