/*
 * Shows the checkout counter for one settlement order: on every resume it fetches the order
 * details and its payment channels together, fills in the amount and channel list, and runs a
 * countdown to the payment deadline. Tapping the pay button sends the chosen channel to the
 * server, then passes the returned order to payHelper to start payment. Payment results arrive in
 * handlePayMessage, which either moves on to the payments screen or reloads the order. getData
 * reads orderInterface and settlementOrderNo with !!, so it depends on initView having set both
 * first.
 */
package com.selravik.app.pay

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.event.pay.PayMessage
import com.selravik.app.pay.api.OrderInterface
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.app.settlement.dto.response.BuyOrderResponseDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultTransformer
import com.selravik.commonlib.ui.LoadingView
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.LoadingDialogUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.IoMainTransformer
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import io.reactivex.functions.BiFunction

/**
 * 收银台
 */
@Route(path = "/pay/checkout/counter")
class CheckoutCounterActivity : PayComponentActivity(), LoadingView {

    /**
     * Left empty because loading happens in getData, which onResume calls.
     */
    override fun loadData() {
    }

    /**
     * Created in initView from the application's Retrofit instance, and every request on this
     * screen goes through it.
     */
    private var orderInterface: OrderInterface? = null

    /**
     * Read from the launch intent, it keys the order fetch, the channel fetch, the payment update
     * and the navigation to the payments screen.
     */
    private var settlementOrderNo: Long? = null
    /**
     * Taken from the last successful payment update and forwarded to the payments screen, so it
     * stays null until a payment has been started.
     */
    private var prepayId: String? = null

    /**
     * Assigned in initView, it is used by the pay click and by getData's success path, so both
     * need initView to have run.
     */
    private lateinit var payTypeBinder: PayTypeBinder

    /**
     * Payment deadline minus the current time, in milliseconds; a negative value means the
     * deadline has passed.
     */
    private var remainingMillis: Long = 0
    /**
     * getData cancels any running timer before creating a new one, and onDestroy cancels it too.
     */
    private var countDownTimer: CountDownTimer? = null

    private var buyOrder: BuyOrderResponseDTO? = null
    /**
     * Set only when the fetched order is SUBMITTED; while it is null, leaving through the dialog
     * skips the order detail page and selecting a channel leaves the button text alone.
     */
    private var orderInfo: OrderInfoResponseDTO? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_check_counter
    }

    override fun showToast(msg: String?, isLong: Boolean) {
    }

    override fun initListener() {
        // The title's back arrow and the hardware back key (onKeyDown) show the same dialog, and
        // only its "确认离开" button acts.
        titleView.setLeftListener(View.OnClickListener {
            DialogManager.showConfirmDialog(this@CheckoutCounterActivity,
                "确认放弃支付么？",
                "超时订单将被取消，库存有限，\n请尽快完成支付哦",
                "继续支付", null, "确认离开",
                View.OnClickListener {
                    // Opens the order detail page only if the order has loaded; the screen closes
                    // either way.
                    orderInfo?.let { order ->
                        ActivityLauncher.openOrderDetail(
                            this@CheckoutCounterActivity,
                            order.orderNo
                        )
                    }
                    finish()
                })
        })

        // Goes to the home route and closes this screen.
        findViewById<TextView>(R.id.checkoutCounterOff).setOnClickListener {
            ARouter.getInstance().build("/home/main").navigation()
            finish()
        }
        // Does nothing until an order number is known.
        findViewById<TextView>(R.id.checkoutCounterPayMoneyTv).clickWithTrigger payClick@{ _: TextView ->
            val orderNo = settlementOrderNo ?: return@payClick
            val payType = payTypeBinder.currentSelectType
            // Maps the selected channel to the app id sent with the update; any type other than
            // the three listed returns without sending a request.
            val appId = when (payType) {
                "wechat" -> "YOUR_WECHAT_APP_ID"
                "alipay" -> Constants.alipayAppId
                "cmb" -> Constants.customerServicePhone
                else -> return@payClick
            }
            // The response passes through HGResultTransformer, then IoMainTransformer, then
            // bindToLifecycle, in that order.
            orderInterface!!.updateOrderPayment(orderNo, payType, appId)
                .compose(HGResultTransformer())
                .compose(IoMainTransformer())
                .compose(bindToLifecycle())
                .subscribe(object :
                    HGDefaultObserver<BuyOrderResponseDTO>(this@CheckoutCounterActivity) {

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                    }

                    // Keeps the response and its prepay id, then starts payment with the channel
                    // selected at the moment the response arrives.
                    override fun onSuccess(data: BuyOrderResponseDTO) {
                        buyOrder = data
                        prepayId = data.prepayId
                        payHelper.pay(payTypeBinder.currentSelectType, data)
                    }

                })

        }
    }

    /**
     * Implements LoadingView through the shared loading dialog; hideLoading below dismisses it.
     */
    override fun showLoading() {
        LoadingDialogUtil.show(this, null)
    }

    override fun hideLoading() {
        LoadingDialogUtil.dismiss()
    }

    override fun initView() {
        titleView.setTitle("收银台")
        orderInterface = BaseApplication.getInstance().applicationComponent.retrofit().create(OrderInterface::class.java)

        // The number read here keys every request on this screen.
        settlementOrderNo = intent.getLongExtra("FROM_SETTLEMENT_ORDER_NO_KEY", -1)
        if (settlementOrderNo == null) {
            finish()
            return
        }

        // Starts with the not-timed-out panel shown; getData swaps the panels once the deadline is
        // known.
        findViewById<ConstraintLayout>(R.id.checkoutCounterNotTimedOut).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.checkoutCounterTimeOut).visibility = View.GONE

        // The channel list inside settlementPayWay is filled later by refreshPayTypes in getData.
        payTypeBinder = PayTypeBinder(
            findViewById(R.id.settlementPayWay), bindToLifecycle()
        )
        // On each selection, rewrites the button as the channel name followed by the formatted
        // payment amount, but only once orderInfo has loaded.
        payTypeBinder.onSelectListener = {
            if (orderInfo != null)
                findViewById<TextView>(R.id.checkoutCounterPayMoneyTv).run {
                    // Types that getPayTypeName has no name for fall back to "支付".
                    val payString = StringBuilder().append(PayHelper.getPayTypeName(it) ?: "支付")
                    text =
                        payString.append(MoneyUtil.formatAmount(orderInfo!!.paymentDetails?.paymentAmount))
                            .toString()
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further onTick and onFinish calls, so the timer cannot call finish after the
        // activity is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null

    }

    /**
     * Consumes the back key by returning true, so back never closes the screen directly; other
     * keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogManager.showConfirmDialog(this@CheckoutCounterActivity,
                "确认放弃支付么？",
                "超时订单将被取消，库存有限，\n请尽快完成支付哦",
                "继续支付", null, "确认离开",
                View.OnClickListener {
                    orderInfo?.let { order ->
                        ActivityLauncher.openOrderDetail(
                            this@CheckoutCounterActivity,
                            order.orderNo
                        )
                    }
                    finish()
                })
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume refreshes the order status and restarts the countdown, for
        // example after returning from another app.
        getData()
    }

    @SuppressLint("CheckResult")
    private fun getData() {
        // zipWith emits one pair only when both requests have produced a value; if either one
        // fails, onError is called instead.
        orderInterface!!.fetchOrderInfo(settlementOrderNo!!).compose(HGResultTransformer())
            .zipWith(
                orderInterface!!.getPaymentChannels(settlementOrderNo!!).compose(HGResultTransformer()),
                BiFunction { t1: OrderInfoResponseDTO, t2: List<String> ->
                    Pair(
                        t1,
                        t2
                    )
                })
            .compose(IoMainTransformer())
            .compose(bindToLifecycle())
            .subscribe(object :
                HGDefaultObserver<Pair<OrderInfoResponseDTO, List<String>>>() {

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                }

                override fun onSuccess(data: Pair<OrderInfoResponseDTO, List<String>>) {
                    // Only a SUBMITTED order keeps the screen open, and any other status closes
                    // it.
                    when (data.first.orderStatus) {
                        "SUBMITTED" -> {
                            orderInfo = data.first
                            payTypeBinder.refreshPayTypes(data.second)
                            findViewById<TextView>(R.id.checkoutCounterMoney).run {
                                text = MoneyUtil.formatAmount(data.first.paymentDetails?.paymentAmount)
                            }
                            // The button reads "微信支付" plus the amount until a channel selection
                            // rewrites it.
                            findViewById<TextView>(R.id.checkoutCounterPayMoneyTv).run {
                                val payString =
                                    StringBuilder().append("微信支付")
                                text = payString.append(
                                    MoneyUtil.formatAmount(
                                        data.first.paymentDetails?.paymentAmount
                                    )
                                )
                                    .toString()
                            }

                            // A missing expiry time counts as 0, which makes the remaining time
                            // negative and shows the timed-out panel.
                            val paymentExpireTime = data.first.paymentDetails?.paymentExpireTime
                                ?: 0
                            // For example, an expiry 90,000 ms from now gives remainingMillis
                            // 90000 and a 90-second countdown.
                            remainingMillis = paymentExpireTime - System.currentTimeMillis()
                            if (remainingMillis < 0) {
                                findViewById<ConstraintLayout>(R.id.checkoutCounterNotTimedOut).visibility =
                                    View.GONE
                                findViewById<ConstraintLayout>(R.id.checkoutCounterTimeOut).visibility =
                                    View.VISIBLE
                            } else {
                                findViewById<ConstraintLayout>(R.id.checkoutCounterNotTimedOut).visibility =
                                    View.VISIBLE
                                findViewById<ConstraintLayout>(R.id.checkoutCounterTimeOut).visibility =
                                    View.GONE

                                // getData runs on every resume, so the old timer is cancelled
                                // first to keep two from ticking at once.
                                countDownTimer?.cancel()
                                countDownTimer = null
                                countDownTimer = object :
                                    CountDownTimer(remainingMillis, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {

                                        val dd = 24 * 60 * 60 * 1000
                                        val hh = 60 * 60 * 1000
                                        val mm = 60 * 1000
                                        val ss = 1000

                                        // For example, 3,725,000 ms gives day 0, hour 1, minute 2
                                        // and second 5, which displays "请在1小时2分5秒内完成支付"; only
                                        // hours, minutes and seconds are shown.
                                        val day = millisUntilFinished / dd
                                        val hour =
                                            (millisUntilFinished - day * dd) / hh
                                        val minute =
                                            (millisUntilFinished - day * dd - hour * hh) / mm
                                        val second =
                                            (millisUntilFinished - day * dd - hour * hh - minute * mm) / ss
                                        findViewById<TextView>(R.id.checkoutCounterTime).text =
                                            "请在" + hour + "小时" + minute + "分" + second + "秒内完成支付"
                                    }

                                    override fun onFinish() {
                                        // Reaching the deadline while the screen is open closes
                                        // it.
                                        finish()
                                    }
                                }
                                countDownTimer!!.start()
                            }
                        }
                        else -> {
                            finish()
                        }
                    }
                }

            })
    }

    /**
     * 该页面的支付回调
     */
    override fun handlePayMessage(message: PayMessage) {
        // Codes -3 and 0 both close this screen and open the payments screen with the order number
        // and prepay id. Codes -4 and -2 reload the order, and any other code is ignored.
        when (message.code) {
            -3 -> {
                finish()
                ARouter.getInstance()
                    .build("/pay/payments")
                    .withLong("FROM_SETTLEMENT_ORDER_NO_KEY", settlementOrderNo!!)
                    .withString("FROM_SETTLEMENT_PRE_ORDER_ID_KEY", prepayId)
                    .navigation()
            }
            0 -> {
                finish()
                ARouter.getInstance()
                    .build("/pay/payments")
                    .withLong("FROM_SETTLEMENT_ORDER_NO_KEY", settlementOrderNo!!)
                    .withString("FROM_SETTLEMENT_PRE_ORDER_ID_KEY", prepayId)
                    .navigation()
            }
            -4, -2 -> {
                // Reloads the order and channels, which refreshes the status and restarts the
                // countdown.
                getData()
            }
        }
    }
}
