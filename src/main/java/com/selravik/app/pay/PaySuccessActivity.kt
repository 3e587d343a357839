/*
 * Shows the payment result from intent extras alone, with nothing loaded from the network:
 * initView fills in the amount, the order number and the group button once, and the listeners
 * route to the order or group pages. The extras are read again through getters on each use.
 */
package com.selravik.app.pay

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.pay.dto.PaymentDetails
import com.selravik.commonlib.utils.MoneyUtil
import kotlinx.android.synthetic.main.activity_pay_success.*

/**
 * Opened by PaymentsActivity once the order is paid: the amount paid and the order number, with
 * the order's detail and, for a group-buy order (groupId extra), its group.
 */
@Route(path = "/pay/success")
class PaySuccessActivity : CommonTitleAppActivity() {

    // A missing orderNo extra reads as 0, so the page and the detail route then show "0".
    private val orderNo get() = intent.getLongExtra("orderNo", 0).toString()
    private val groupId get() = intent.getStringExtra("groupId")

    override fun getLayoutId() = R.layout.activity_pay_success

    override fun initView() {
        titleView.setTitle("支付成功")
        paySuccessAmount.text = "实付金额 ¥" + MoneyUtil.formatAmount(intent.getParcelableExtra<PaymentDetails>("FROM_PAYMENTS_KEY")?.paymentAmount)
        paySuccessOrderNo.text = "订单编号 $orderNo"
        // Hidden without groupId, so the group click only runs with a non-null id.
        paySuccessGroup.visibility = if (groupId == null) View.GONE else View.VISIBLE
    }

    override fun initListener() {
        paySuccessOrder.setOnClickListener {
            ARouter.getInstance().build("/pages/order/detail").withString("orderNo", orderNo).navigation(this)
        }
        paySuccessGroup.setOnClickListener {
            ARouter.getInstance().build("/pages/groupBuyDetail/groupBuyDetail").withString("groupId", groupId).navigation(this)
        }
    }

    override fun loadData() {
    }
}
