/*
 * Shows the payment breakdown of an order from a PaymentDetails parcelable passed under
 * REFUND_PAYMENT_INFO. initView closes the screen at once when that extra is absent. Otherwise it
 * shows or hides three rows: paid amount with channel, balance deduction and coupon deduction,
 * each shown only for a non-null, non-zero amount. The title bar's right text and the view-order
 * button both just finish the activity. Views come from getViewById, which caches lookups in
 * viewCache.
 */
package com.selravik.app.order

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.pay.PayHelper
import com.selravik.app.pay.dto.PaymentDetails
import com.selravik.commonlib.utils.MoneyUtil

@Route(path = "/order/refund")
class OrderTrackingActivity : CommonTitleAppActivity() {

    private var paymentDetails: PaymentDetails? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_order_tracking
    }

    override fun initView() {
        titleView.setTitle("订单跟踪")
        titleView.setRightText("完成")
        titleView.setRightTextColor(ContextCompat.getColor(this, R.color.colorBuyNow))
        titleView.setRightTvListener {
            finish()
        }
        paymentDetails = intent.getParcelableExtra("REFUND_PAYMENT_INFO")
        // finish() does not stop this method, so the return is needed; every paymentDetails!!
        // below relies on it.
        if (paymentDetails==null){
            finish()
            return
        }

        val v = paymentDetails
        val payTypeView = getViewById<LinearLayout>(R.id.orderTrackingPayType)
        val payTypeTv = getViewById<TextView>(R.id.orderTrackingPayTypeTv)
        val payAmountTv = getViewById<TextView>(R.id.orderTrackingPayAmountTv)
        val paymentAmount = v?.paymentAmount
        // Zero counts as nothing paid: a paymentAmount of null or 0 hides the row, while 1500
        // shows it formatted by MoneyUtil.
        if (v != null && paymentAmount != null && 0L != paymentAmount) {
            payTypeView.visibility = View.VISIBLE
            // A null channel is passed as an empty string; if PayHelper returns no name, the fixed
            // fallback label is used.
            payTypeTv.text = PayHelper.getPayTypeName(paymentDetails?.paymentChannel ?: "") ?: "在线支付"
            payAmountTv.text = MoneyUtil.formatAmount(paymentAmount)
        } else {
            payTypeView.visibility = View.GONE
        }

        // Same null-or-zero rule as above, applied to the balance deduction.
        if (paymentDetails!!.accountBalanceDeductAmount != null && 0L != paymentDetails!!.accountBalanceDeductAmount){
            getViewById<LinearLayout>(R.id.orderTrackingBalanceVG)
                .visibility = View.VISIBLE
            getViewById<TextView>(R.id.orderTrackingBalanceTV)
                .text = MoneyUtil.formatNullableAmount(paymentDetails!!.accountBalanceDeductAmount)
        } else {
            getViewById<LinearLayout>(R.id.orderTrackingBalanceVG)
                .visibility = View.GONE
        }

        if (paymentDetails!!.couponDeductAmount != null && 0L != paymentDetails!!.couponDeductAmount){
            getViewById<LinearLayout>(R.id.orderTrackingCouponVG)
                .visibility = View.VISIBLE
            getViewById<TextView>(R.id.orderTrackingCouponTV)
                .text = "1张"
        } else {
            getViewById<LinearLayout>(R.id.orderTrackingCouponVG)
                .visibility = View.GONE
        }
        getViewById<TextView>(R.id.btn_view_order).setOnClickListener {
            finish()
        }
    }


    override fun initListener() {

    }

    override fun loadData() {

    }

    /**
     * Id-to-view cache, filled lazily by getViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view once and caches it by id
    fun <T : View> getViewById(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Null means the id was either never looked up or not found, so both cases call
        // findViewById.
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view as T
    }
}
