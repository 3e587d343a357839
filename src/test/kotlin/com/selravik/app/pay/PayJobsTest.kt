package com.selravik.app.pay

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cmbapi.CMBApiFactory
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.pay.widget.PayTypeItem
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The checkout counter and paying (jobs Y1-Y6). */
@RunWith(RobolectricTestRunner::class)
class PayJobsTest {
    private lateinit var server: StubServer
    private lateinit var order: OrderStore.Order

    @Before
    fun setUp() {
        server = TestSupport.server()
        TestSupport.login(server)
        // An unpaid order of the user, as checkout leaves it: 2 x 19.90 plus 10 freight.
        synchronized(server.state) {
            val orders = server.state.area("orders") { OrderStore(it) }
            order = orders.create(10001L)
            order.items.add(OrderStore.Item(1L, 100101L, 2, 1990, 1990, 1790))
            order.goodsAmount = 3980
            order.freight = 1000
            order.paymentAmount = 4980
        }
    }

    @After
    fun unpaid() = CMBApiFactory.setPaidForTest(false)

    private fun openCounter(): ActivityController<CheckoutCounterActivity> {
        val intent = Intent().putExtra("FROM_SETTLEMENT_ORDER_NO_KEY", order.orderNo)
        val controller = Robolectric.buildActivity(CheckoutCounterActivity::class.java, intent).setup()
        TestSupport.waitFor { controller.get().findViewById<TextView>(R.id.checkoutCounterMoney).text.isNotEmpty() }
        return controller
    }

    private fun CheckoutCounterActivity.pay(type: String) {
        val items = findViewById<ViewGroup>(R.id.settlementPayWay)
        (0 until items.childCount).map { items.getChildAt(it) as PayTypeItem }.first { it.payType == type }.performClick()
        findViewById<View>(R.id.checkoutCounterPayMoneyTv).performClick()
        TestSupport.waitFor { order.paymentChannel == type }
    }

    /** Jobs Y1, Y4, Y5: paying by bank at the counter; the bank's paid answer leads to the wait page, which sees the paid order and opens the pay-success page. */
    @Test
    fun bankPaymentPaysOrder() {
        order.groupBuy = com.google.gson.JsonObject().apply { addProperty("groupBuyId", 5001) }
        val counter = openCounter().get()
        assertEquals("49.80", counter.findViewById<TextView>(R.id.checkoutCounterMoney).text.toString())
        CMBApiFactory.setPaidForTest(true)
        counter.pay("cmb")
        // The bank app returns with its answer; the backend learns of the payment.
        val app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        TestSupport.waitFor { Robolectric.buildActivity(CMBPayActivity::class.java).setup(); app.peekNextStartedActivity() != null }
        server.state.area("orders") { OrderStore(it) }.markPaid(order.orderNo, "cmb")
        val next = TestSupport.nextStartedByApp()
        assertEquals(PaymentsActivity::class.java.name, next.component!!.className)
        assertTrue(counter.isFinishing)

        val payments = Robolectric.buildActivity(PaymentsActivity::class.java, next).setup().get()
        TestSupport.waitFor { payments.isFinishing }
        assertEquals("PENDING_DELIVERY", order.status)

        // The pay-success page shows the amount and the order and opens the order and (for this
        // group-buy order) the group.
        val toSuccess = TestSupport.nextStarted(payments)
        assertEquals(PaySuccessActivity::class.java.name, toSuccess.component!!.className)
        val success = Robolectric.buildActivity(PaySuccessActivity::class.java, toSuccess).setup().get()
        assertTrue(TestSupport.shownTexts(success.window.decorView).containsAll(listOf("实付金额 ¥49.80", "订单编号 ${order.orderNo}")))
        TestSupport.clickText(success.window.decorView, "查看订单")
        assertEquals(order.orderNo.toString(), TestSupport.nextStarted(success).getStringExtra("orderNo"))
        TestSupport.clickText(success.window.decorView, "查看拼团")
        assertEquals("5001", TestSupport.nextStarted(success).getStringExtra("groupId"))
    }

    /** Job Y5: the wait page opens the pay-success page once, although its later polls see the paid order too. */
    @Test
    fun paidOrderOpensPaySuccessOnce() {
        server.state.area("orders") { OrderStore(it) }.markPaid(order.orderNo, "cmb")
        val intent = Intent().putExtra("FROM_SETTLEMENT_ORDER_NO_KEY", order.orderNo)
        val payments = Robolectric.buildActivity(PaymentsActivity::class.java, intent).setup().get()
        TestSupport.waitFor { payments.isFinishing }
        assertEquals(PaySuccessActivity::class.java.name, TestSupport.nextStarted(payments).component!!.className)
        // The page polls once a second: two more polls answer in this time.
        val end = System.currentTimeMillis() + 2500
        TestSupport.waitFor { System.currentTimeMillis() > end }
        assertEquals(null, org.robolectric.Shadows.shadowOf(payments).nextStartedActivity)
    }

    /** Jobs Y1, Y4: a cancelled bank payment leaves the order unpaid and the counter open. */
    @Test
    fun cancelledBankPaymentLeavesOrderUnpaid() {
        val counter = openCounter().get()
        counter.pay("cmb")
        // The bank app comes back with the cancellation.
        TestSupport.waitFor {
            Robolectric.buildActivity(CMBPayActivity::class.java).setup()
            (ShadowToast.getLatestToast()?.view as TextView?)?.text == "用户取消"
        }
        assertEquals("SUBMITTED", order.status)
        assertTrue(!counter.isFinishing)
    }

    /** Job Y1: a session that ended while the counter was open: paying opens login and closes the loading dialog it showed. */
    @Test
    fun endedSessionOpensLoginWithoutTheLoading() {
        val counter = openCounter().get()
        val url = okhttp3.HttpUrl.parse(server.baseUrl())!!
        val jar = com.selravik.commonlib.BaseApplication.getInstance().component.userManager.cookieJar
        server.state.dropToken(jar.loadForRequest(url).first { it.name() == "token" }.value())
        val items = counter.findViewById<ViewGroup>(R.id.settlementPayWay)
        (0 until items.childCount).map { items.getChildAt(it) as PayTypeItem }.first { it.payType == "cmb" }.performClick()
        counter.findViewById<View>(R.id.checkoutCounterPayMoneyTv).performClick()
        assertEquals(com.selravik.user.ui.LoginActivity::class.java.name, TestSupport.nextStartedByApp().component!!.className)
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
    }

    /** Job Y2: WeChat Pay sends the pay request to WeChat; without WeChat's answer the order stays unpaid. */
    @Test
    fun wechatPayLeavesOrderUnpaid() {
        val counter = openCounter().get()
        counter.pay("wechat")
        assertEquals("SUBMITTED", order.status)
        assertTrue(!counter.isFinishing)
    }

    /** Job Y3: Alipay without the Alipay app does not pay; the order stays unpaid. */
    @Test
    fun alipayLeavesOrderUnpaid() {
        val counter = openCounter().get()
        counter.pay("alipay")
        assertEquals("SUBMITTED", order.status)
    }

    /** Job Y1: a paid order closes the counter at once. */
    @Test
    fun paidOrderClosesCounter() {
        server.state.area("orders") { OrderStore(it) }.markPaid(order.orderNo, "wechat")
        val intent = Intent().putExtra("FROM_SETTLEMENT_ORDER_NO_KEY", order.orderNo)
        val counter = Robolectric.buildActivity(CheckoutCounterActivity::class.java, intent).setup().get()
        TestSupport.waitFor { counter.isFinishing }
    }

    /** Job Y6: the member-open success page shows the recommendations and closes on done. */
    @Test
    fun memberSuccessPageCloses() {
        val intent = Intent().putExtra("orderNo", order.orderNo.toString())
        val page = Robolectric.buildActivity(OpenSuccessActivity::class.java, intent).setup().get()
        val rv = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_recommend)
        TestSupport.waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
        page.findViewById<View>(R.id.tv_open_success_done).performClick()
        assertTrue(page.isFinishing)
    }
}
