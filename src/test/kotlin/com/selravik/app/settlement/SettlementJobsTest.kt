package com.selravik.app.settlement

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.pay.CMBPayActivity
import com.selravik.app.pay.CheckoutCounterActivity
import com.selravik.app.pay.widget.PayTypeItem
import com.selravik.app.settlement.dialog.ChooseCouponDialog
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The checkout screen (jobs T1-T4). */
@RunWith(RobolectricTestRunner::class)
class SettlementJobsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.server()
        TestSupport.login(server)
    }

    private val orders: OrderStore get() = server.state.area("orders") { OrderStore(it) }

    /** Opens checkout for the selected cart lines, as the cart's checkout button does, and waits for the amounts. */
    private fun openCheckout(): SettlementActivity {
        val intent = Intent().putExtra("fromSettlement", "FROM_CART")
        val activity = Robolectric.buildActivity(SettlementActivity::class.java, intent).setup().get()
        TestSupport.waitFor { activity.text(R.id.settlementPayMoney).isNotEmpty() }
        return activity
    }

    private fun SettlementActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SettlementActivity.choosePayType(type: String) {
        val items = findViewById<ViewGroup>(R.id.settlementPayWay)
        (0 until items.childCount).map { items.getChildAt(it) as PayTypeItem }.first { it.payType == type }.performClick()
    }

    /** Job T1: checkout shows the address, goods and amounts; submitting makes an unpaid order and, unpaid, opens the checkout counter. */
    @Test
    fun submitMakesUnpaidOrderAndOpensCounter() {
        val activity = openCheckout()
        assertEquals("Test User  13800000001", activity.text(R.id.settlementAddressName))
        assertEquals("共2件", activity.text(R.id.settlementProductCount))
        assertEquals("商品金额：39.80", activity.text(R.id.settlementTotalPrice))
        assertEquals("运费：10", activity.text(R.id.settlementFreight))
        // The cart's pick-one promotion takes 20% (7.96) off the two bags of apples.
        assertEquals("实付：41.84", activity.text(R.id.settlementPayMoney))
        // The freight text (item list SETTLEMENT_PAGE) states the rule these amounts follow.
        TestSupport.waitFor { activity.text(R.id.settlementFreightDes).isNotEmpty() }
        assertEquals("运费10元，商品满99元包邮（会员满49元）；拼团订单与虚拟商品免运费", activity.text(R.id.settlementFreightDes))

        activity.choosePayType("cmb")
        activity.findViewById<View>(R.id.settlementSubmit).performClick()
        TestSupport.waitFor { orders.orders.isNotEmpty() }
        val order = orders.orders.values.single()
        assertEquals("SUBMITTED", order.status)
        assertEquals(4184L, order.paymentAmount)
        assertEquals(listOf(100101L), order.items.map { it.skuId })
        assertEquals(listOf(100501L), server.state.users[10001L]!!.cart.map { it.skuId })

        // The bank app comes back (cancelled): the order stays unpaid and goes to the checkout counter.
        val app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        TestSupport.waitFor { Robolectric.buildActivity(CMBPayActivity::class.java).setup(); app.peekNextStartedActivity() != null }
        val next = TestSupport.nextStartedByApp()
        assertEquals(CheckoutCounterActivity::class.java.name, next.component!!.className)
        assertEquals(order.orderNo, next.getLongExtra("FROM_SETTLEMENT_ORDER_NO_KEY", -1))
        assertEquals("SUBMITTED", order.status)
    }

    /** Job T1: without a delivery address the server refuses the order. */
    @Test
    fun submitWithoutAddressIsRefused() {
        val activity = openCheckout()
        activity.address!!.id = 424242
        activity.findViewById<View>(R.id.settlementSubmit).performClick()
        TestSupport.waitFor { ShadowDialog.getLatestDialog() != null }
        assertTrue(orders.orders.isEmpty())
    }

    /** Job T2: choosing a red packet in the coupon dialog lowers the total. */
    @Test
    fun choosingCouponLowersTotal() {
        val activity = openCheckout()
        assertEquals("1张可用", activity.text(R.id.settlementCouponMoney))
        activity.findViewById<View>(R.id.settlementCouponRoot).performClick()
        var dialog: ChooseCouponDialog? = null
        TestSupport.waitFor {
            dialog = activity.supportFragmentManager.findFragmentByTag("chooseCoupon") as ChooseCouponDialog?
            dialog?.view != null
        }
        dialog!!.requireView().requestLayout()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        val rv = dialog!!.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpCoupon).getChildAt(0) as RecyclerView
        TestSupport.waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        val cb = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.couponItemCb)
        cb.performClick()
        TestSupport.waitFor { dialog!!.getFirstCoupons()!!.any { it.checkType == "CHECKED" } }
        dialog!!.requireView().findViewById<View>(R.id.tvConform).performClick()
        TestSupport.waitFor { activity.text(R.id.settlementPayMoney) == "实付：36.84" }
        assertEquals("-5", activity.text(R.id.settlementCouponMoney))
    }

    /** Job T3: goods over their purchase limit are listed in the limit dialog. */
    @Test
    fun overLimitGoodsShowLimitDialog() {
        val lines = server.state.users[10001L]!!.cart
        lines.forEach { it.selected = false }
        val intent = Intent().putExtra("fromSettlement", "FROM_SKU_PAGE")
            .putParcelableArrayListExtra("skuList", arrayListOf(com.selravik.app.settlement.dto.request.SkuListBean().apply { skuId = 100402L; quantity = 3 }))
        val activity = Robolectric.buildActivity(SettlementActivity::class.java, intent).setup().get()
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Some goods are over the purchase limit", dialog.findViewById<TextView>(R.id.limitProductDialogTv).text.toString())
        val list = dialog.findViewById<RecyclerView>(R.id.limitProductDialogRv)
        assertEquals(1, list.adapter!!.itemCount)
        dialog.findViewById<View>(R.id.limitProductDialogKnown).performClick()
        assertTrue(activity.isFinishing)
    }

    /** Job T4: a non-member sees what membership would save on this order and opens the savings calculator. */
    @Test
    fun memberTipShowsSaving() {
        val activity = openCheckout()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settlementMemberRoot).visibility)
        assertEquals("开通会员本单预计可省4元", activity.text(R.id.settlementMemberTip))
        activity.findViewById<View>(R.id.settlementMemberCalculator).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
