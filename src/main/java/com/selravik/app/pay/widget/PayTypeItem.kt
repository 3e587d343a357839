/*
 * Renders one selectable payment-method row: an icon and name driven by payType, a check image
 * driven by checked, and an optional flipper of ad messages. The init block inflates the layout
 * and looks up the child views, so setters called after construction can reach those views.
 * Tapping an unchecked row checks it and then calls onCheckListener. Tapping a checked row does
 * nothing, and this view never unchecks itself, so checked must be cleared from outside.
 */
package com.selravik.app.pay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.util.FlipperHelper
import com.selravik.app.pay.PayHelper
import com.selravik.app.settlement.dto.response.MessageDTO
import kotlin.properties.Delegates

class PayTypeItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {

    /**
     * A value other than the three handled keys leaves the previous icon in place, because no
     * branch clears it. The label is refreshed through PayHelper on every assignment.
     */
    var payType: String? = null
        set(value) {
            field = value
            when (value) {
                "alipay" -> payTypeIcon?.setImageResource(R.drawable.icon_alipay)
                "wechat" -> payTypeIcon?.setImageResource(R.drawable.icon_wechatpay)
                "cmb" -> payTypeIcon?.setImageResource(R.drawable.icon_cmbpay)
            }

            payTypeTv?.text = PayHelper.getPayTypeName(value)
        }

    private var ads: List<MessageDTO>? = null
    var payTypeIcon: ImageView? = null
    var payTypeTv: TextView? = null
    var payTypeAd: ViewFlipper? = null
    var payTypeCheck: ImageView? = null
    /**
     * The image is swapped only when the value really changes. The initial false sets no image, so
     * the layout's own check icon shows until checked first becomes true.
     */
    private val checkedProperty = Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            payTypeCheck?.setImageResource(
                if (newValue) R.drawable.shopping_cart_check_selected else R.drawable.shopping_cart_check_unselected
            )
        }
    }

    var checked: Boolean by checkedProperty

    var onCheckListener: (() -> Unit)? = null

    init {
        initView(context)
    }

    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_pay_type, this, true)
        payTypeIcon = findViewById(R.id.payTypeIcon)
        payTypeTv = findViewById(R.id.payTypeTv)
        payTypeAd = findViewById(R.id.payTypeAd)
        payTypeCheck = findViewById(R.id.payTypeCheck)

        this.clickWithTrigger {
            // This guard makes the listener fire only on the change from unchecked to checked.
            // Repeated taps on a selected row do not notify again.
            if (checked.not()) {
                checked = true
                onCheckListener?.invoke()
            }

        }
    }

    override fun onDetachedFromWindow() {
        // Flipping is stopped when the view is detached, so the flipper does not keep
        // auto-advancing for a row that is off screen.
        if (payTypeAd?.isFlipping == true) {
            payTypeAd?.stopFlipping()
        }
        super.onDetachedFromWindow()
    }

    /**
     * The list is kept in ads. If payTypeAd was not found, nothing is shown or hidden.
     */
    fun setAd(ads: List<MessageDTO>?) {
        this.ads = ads
        try {
            payTypeAd?.let {
                // A null or empty list hides the flipper. A non-empty list shows it and passes the
                // messages to FlipperHelper with the color_FF8A00 resource.
                ads?.takeIf { it.isNotEmpty() }?.let { list ->
                    payTypeAd?.visibility = View.VISIBLE
                    payTypeAd?.let {
                        FlipperHelper.setFlipper(
                            it,
                            list,
                            context,
                            R.color.color_FF8A00
                        )
                    }
                } ?: run {
                    payTypeAd?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {

        }
    }
}
