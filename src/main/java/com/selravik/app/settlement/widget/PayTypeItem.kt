/*
 * Shows one payment method as a row inflated from layout_pay_type, with its icon, its name,
 * optional rotating ad messages and a check mark. The init block binds the four child views, and
 * the setters below update those views through safe calls. A click only ever selects the row: it
 * sets checked to true and then calls onCheckListener, so unchecking must be done from outside.
 * Leaving the window stops the ad flipper.
 */
package com.selravik.app.settlement.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.selravik.extensions.clickWithTrigger
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.app.R
import com.selravik.app.comm.util.FlipperHelper
import com.selravik.app.pay.PayHelper
import com.selravik.app.settlement.dto.response.MessageDTO

/**
 * 支付方式item
 */
class PayTypeItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var payTypeIcon: ImageView? = null
    var payTypeTv: TextView? = null
    var payTypeAd: ViewFlipper? = null
    var payTypeCheck: ImageView? = null

    /**
     * 支付方式
     */
    var payType: String? = null
        set(value) {
            field = value

            // Any value other than these three, including null, leaves the previous icon in place.
            when (field) {
                "alipay" -> payTypeIcon?.setImageResource(R.drawable.icon_alipay)
                "wechat" -> payTypeIcon?.setImageResource(R.drawable.icon_wechatpay)
                "cmb" -> payTypeIcon?.setImageResource(R.drawable.icon_cmbpay)
            }

            // The name lookup runs for every value, null included.
            payTypeTv?.text = PayHelper.getPayTypeName(field)
        }

    /**
     * 是否选中
     */
    var checked: Boolean by kotlin.properties.Delegates.observable(false) { _, old, new ->
        if (old != new) {
            // The image changes only on a real change, so setting false on a fresh item does
            // nothing and the layout's own image stays.
            payTypeCheck?.setImageResource(
                    if (new) {
                        R.drawable.shopping_cart_check_selected
                    } else {
                        R.drawable.shopping_cart_check_unselected
                    }
            )
        }
    }

    /**
     * 选中状态改变回调
     */
    var onCheckListener: (() -> Unit)? = null

    /**
     * 广告词
     */
    private var ads: List<MessageDTO>? = null

    /**
     * A null or empty list hides the flipper; otherwise it is shown and filled. Any exception is
     * swallowed, leaving the views as far as they got.
     */
    fun setAd(ads: List<MessageDTO>?) {
        this.ads = ads

        try {
            val flipper = payTypeAd

            if (ads.isNullOrEmpty()) {
                flipper?.visibility = View.GONE
                flipper?.let { VdsAgent.onSetViewVisibility(it, View.GONE) }
            } else {
                flipper?.visibility = View.VISIBLE
                flipper?.let { VdsAgent.onSetViewVisibility(it, View.VISIBLE) }
                FlipperHelper.setFlipper(flipper!!, ads!!, context, R.color.color_FF8A00)
            }
        } catch (ignored: Exception) {
        }
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_pay_type, this, true)

        payTypeIcon = findViewById(R.id.payTypeIcon)
        payTypeTv = findViewById(R.id.payTypeTv)
        payTypeAd = findViewById(R.id.payTypeAd)
        payTypeCheck = findViewById(R.id.payTypeCheck)

        // 点击后切换为选中状态（间隔参数取默认值）
        this.clickWithTrigger { _: PayTypeItem ->
            if (!checked) {
                // checked is false here, so this always sets it to true, and the check mark
                // updates before the listener runs.
                checked = !checked

                onCheckListener?.invoke()
            }
        }
    }

    /**
     * Flipping is stopped before super so a detached row does not keep cycling its ads.
     */
    override fun onDetachedFromWindow() {
        val flipper = payTypeAd
        if (flipper?.isFlipping == true) {
            flipper.stopFlipping()
        }
        super.onDetachedFromWindow()
    }
}
