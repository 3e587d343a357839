package com.selravik.app.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.TestSupport.findById
import com.selravik.app.TestSupport.texts
import com.selravik.app.comm.PdfWebViewActivity
import android.widget.EditText
import com.selravik.group.GroupBuyDetailActivity
import com.selravik.app.pay.dto.ExpressDetails
import com.selravik.stubserver.OrderHandlers
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs O1-O11: the order lists by status, the order detail, cancelling, refunding, deleting, tracking parcels, buying again, the e-invoice, the group and the order bonus. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.server()
    }

    /** An unpaid order of the seeded user, as checkout leaves it. */
    private fun placeOrder(skuId: Long = 100101L, quantity: Long = 2L): OrderStore.Order {
        val store = OrderHandlers.orders(server.state)
        synchronized(server.state) {
            val order = store.create(10001L)
            order.items.add(OrderStore.Item(server.state.nextId(), skuId, quantity, 1290L, 1290L, 1190L))
            order.goodsAmount = 1290L * quantity
            order.paymentAmount = order.goodsAmount
            return order
        }
    }

    /** The order list page showing the tab at [tab] (0 all, 1 unpaid, ...). */
    private fun openOrders(tab: Int): Activity {
        val intent = Intent().putExtra("JUMP_TO_ORDER_ORDERSTATUS_KEY", tab)
        return Robolectric.buildActivity(OrderStatusActivity::class.java, intent).setup().get()
    }

    /** Job O1: an order placed through checkout shows under "unpaid" with its number. */
    @Test
    fun unpaidOrderShowsUnderItsStatus() {
        TestSupport.login(server)
        val order = placeOrder()
        val activity = openOrders(1)
        TestSupport.waitFor { texts(activity.window.decorView).contains(order.orderNo.toString()) }
    }


    /** Job O1: with no orders of that status the list says so. */
    @Test
    fun emptyStatusShowsNoOrders() {
        TestSupport.login(server)
        val activity = openOrders(2)
        TestSupport.waitFor { texts(activity.window.decorView).any { it.contains("您还没有相关订单") } }
    }

    /** The order's detail page as a tap on its row in the list opens it. */
    private fun openDetail(order: OrderStore.Order, tab: Int): OrderDetailActivity {
        val list = openOrders(tab)
        TestSupport.waitFor { texts(list.window.decorView).contains(order.orderNo.toString()) }
        val row = findById(list.window.decorView, R.id.orderStatusItemOrderNo).first { (it as TextView).text == order.orderNo.toString() }
        generateSequence(row) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        val next = TestSupport.nextStarted(list)
        assertEquals(OrderDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, next).setup().get()
        // Views such as the invoice and group rows show before the order is bound; wait for it.
        val orderInfo = OrderDetailActivity::class.java.getDeclaredField("orderInfo").apply { isAccessible = true }
        TestSupport.waitFor { orderInfo.get(detail) != null }
        return detail
    }

    /** Job O2, O3: the unpaid order's detail cancels it with a reason; it moves to cancelled. */
    @Test
    fun cancellingAnUnpaidOrderMovesItToCancelled() {
        TestSupport.login(server)
        val order = placeOrder()
        val detail = openDetail(order, 1)
        val bottom = detail.findViewById<ViewGroup>(R.id.orderDetailBottom)
        TestSupport.waitFor { texts(bottom).contains("取消订单") }
        ArrayList<View>().also { bottom.findViewsWithText(it, "取消订单", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val reasons = dialog.findViewById<RecyclerView>(R.id.chooseReasonRv)
        TestSupport.waitFor { reasons.childCount > 0 }
        reasons.getChildAt(0).findViewById<View>(R.id.cancelOrder).performClick()
        dialog.findViewById<View>(R.id.tv_btn).performClick()
        TestSupport.waitFor { order.status == "CANCELED" }
        assertEquals("我不想买了", order.canceledReason)
        val cancelled = openOrders(0)
        TestSupport.waitFor { texts(cancelled.window.decorView).contains(order.orderNo.toString()) }
    }

    /** Job O6: a shipped order's parcel opens from the list and shows its trace steps. */
    @Test
    fun shippedOrderShowsItsParcelTrace() {
        TestSupport.login(server)
        val shipped = OrderHandlers.orders(server.state).forUser(10001L, "WAITING_RECEIPT").first()
        val list = openOrders(3)
        TestSupport.waitFor { texts(list.window.decorView).contains(shipped.orderNo.toString()) }
        findById(list.window.decorView, R.id.orderStatusList).flatMap { findById(it, R.id.orderStatusItemBottomNormal) }.first { it.isShown }.performClick()
        val next = TestSupport.nextStarted(list)
        assertEquals(ExpressDetailActivity::class.java.name, next.component!!.className)
        val express = Robolectric.buildActivity(ExpressDetailActivity::class.java, next).setup().get()
        TestSupport.waitFor { texts(express.window.decorView).contains("快递单号：SF1000000001") }
        TestSupport.waitFor { texts(express.window.decorView).contains("Picked up by the courier") }
    }

    /** Job O5: a cancelled order is deleted from the list after confirming. */
    @Test
    fun cancelledOrderIsDeleted() {
        TestSupport.login(server)
        val order = placeOrder()
        order.status = "CANCELED"
        val list = openOrders(0) as OrderStatusActivity
        TestSupport.waitFor { texts(list.window.decorView).contains(order.orderNo.toString()) }
        findById(list.window.decorView, R.id.orderStatusList).flatMap { findById(it, R.id.orderStatusItemBottomNormal) }.first { it.isShown }.performClick()
        TestSupport.waitFor { (list.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.firstOrNull { it.tag == "commonDialog" } as? androidx.fragment.app.DialogFragment)?.dialog != null }
        val dialog = (list.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.first { it.tag == "commonDialog" } as androidx.fragment.app.DialogFragment).dialog!!
        ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()
        TestSupport.waitFor { OrderHandlers.orders(server.state).get(order.orderNo) == null }
        TestSupport.waitFor { !texts(list.window.decorView).contains(order.orderNo.toString()) }
    }

    /** The "all" tab of the order list page, once its view exists. */
    private fun allTab(list: OrderStatusActivity): OrderStatusTabFragment {
        var tab: OrderStatusTabFragment? = null
        TestSupport.waitFor {
            tab = list.supportFragmentManager.fragments.filterIsInstance<OrderStatusTabFragment>()
                .firstOrNull { (it.arguments!!.getSerializable("titleBean") as TitleBean).status == null && it.view != null }
            tab != null
        }
        return tab!!
    }

    /** Job O1: a row that showed a completed order without actions shows the pay button when reused for an unpaid order. */
    @Test
    fun reusedRowShowsThePayButton() {
        TestSupport.login(server)
        val unpaid = placeOrder()
        val completed = placeOrder().apply { status = "COMPLETED" }
        val recycler = allTab(openOrders(0) as OrderStatusActivity).requireView().findViewById<RecyclerView>(R.id.orderStatusList)
        val rows = recycler.adapter as OrderStatusAdapter
        TestSupport.waitFor { rows.data.any { it.orderNo == completed.orderNo } }
        val holder = rows.onCreateViewHolder(recycler, rows.getItemViewType(0))
        rows.onBindViewHolder(holder, rows.data.indexOfFirst { it.orderNo == completed.orderNo })
        assertEquals(View.GONE, holder.bottomLayout!!.visibility)
        rows.onBindViewHolder(holder, rows.data.indexOfFirst { it.orderNo == unpaid.orderNo })
        assertEquals(View.VISIBLE, holder.bottomLayout!!.visibility)
        assertEquals(View.VISIBLE, holder.bottomButton!!.visibility)
    }

    /** Job O1, O5: after the list loaded its next page, deleting an order from its detail lists every order once. */
    @Test
    fun deletingAfterLoadingMoreListsEachOrderOnce() {
        TestSupport.login(server)
        repeat(11) { placeOrder() }
        val cancelled = placeOrder().apply { status = "CANCELED" }
        val list = openOrders(0) as OrderStatusActivity
        val tab = allTab(list)
        val rows = tab.requireView().findViewById<RecyclerView>(R.id.orderStatusList).adapter as OrderStatusAdapter
        TestSupport.waitFor { rows.data.size == 10 }
        // The list reaches its end and loads the next page.
        val refresh = tab.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.orderStatusRefresh)
        var loading = false
        TestSupport.waitFor { loading = loading || refresh.autoLoadMore(); loading }
        TestSupport.waitFor { rows.data.size == 14 }
        TestSupport.waitFor { texts(list.window.decorView).contains(cancelled.orderNo.toString()) }
        val row = findById(list.window.decorView, R.id.orderStatusItemOrderNo).first { (it as TextView).text == cancelled.orderNo.toString() }
        generateSequence(row) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, TestSupport.nextStarted(list)).setup().get()
        val bottom = detail.findViewById<ViewGroup>(R.id.orderDetailBottom)
        TestSupport.waitFor { texts(bottom).contains("删除订单") }
        ArrayList<View>().also { bottom.findViewsWithText(it, "删除订单", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()
        TestSupport.waitFor { (detail.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.firstOrNull { it.tag == "commonDialog" } as? androidx.fragment.app.DialogFragment)?.dialog != null }
        val dialog = (detail.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.first { it.tag == "commonDialog" } as androidx.fragment.app.DialogFragment).dialog!!
        ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()
        TestSupport.waitFor { OrderHandlers.orders(server.state).get(cancelled.orderNo) == null }
        // The list is fetched again from its first page, which replaces the rows shown.
        TestSupport.waitFor { rows.data.none { it.orderNo == cancelled.orderNo } }
        assertEquals(10, rows.data.size)
        assertEquals(10, rows.data.map { it.orderNo }.distinct().size)
    }

    /** Job O4, O11: a paid order not yet shipped is refunded from its detail; the refund progress page opens. */
    @Test
    fun paidUnshippedOrderIsRefunded() {
        TestSupport.login(server)
        val order = placeOrder()
        OrderHandlers.orders(server.state).markPaid(order.orderNo, "WECHAT")
        val detail = openDetail(order, 0)
        val bottom = detail.findViewById<ViewGroup>(R.id.orderDetailBottom)
        TestSupport.waitFor { texts(bottom).contains("申请退款") }
        ArrayList<View>().also { bottom.findViewsWithText(it, "申请退款", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val reasons = dialog.findViewById<RecyclerView>(R.id.chooseReasonRv)
        TestSupport.waitFor { reasons.childCount > 0 }
        reasons.getChildAt(0).findViewById<View>(R.id.cancelOrder).performClick()
        dialog.findViewById<View>(R.id.tv_btn).performClick()
        TestSupport.waitFor { order.status == "CANCELED" }
        assertEquals("REFUND", order.canceledType)
        assertEquals(OrderTrackingActivity::class.java.name, TestSupport.nextStarted(detail).component!!.className)
    }

    /** Job O7: an item of a completed order is bought again from the detail into the cart. */
    @Test
    fun itemIsBoughtAgainFromTheDetail() {
        TestSupport.login(server)
        val completed = OrderHandlers.orders(server.state).forUser(10001L, "COMPLETED").first()
        val skuId = completed.items[0].skuId
        val cart = server.state.users[10001L]!!.cart
        val before = cart.firstOrNull { it.skuId == skuId }?.quantity ?: 0L
        val detail = openDetail(completed, 0)
        TestSupport.waitFor { findById(detail.window.decorView, R.id.orderDetailAddBtn).any { it.isShown } }
        findById(detail.window.decorView, R.id.orderDetailAddBtn).first { it.isShown }.performClick()
        TestSupport.waitFor { (cart.firstOrNull { it.skuId == skuId }?.quantity ?: 0L) == before + 1 }
    }

    /** Job O6: the shipped order's detail opens its parcel trace from "查看物流". */
    @Test
    fun shippedOrderDetailOpensItsParcelTrace() {
        TestSupport.login(server)
        val shipped = OrderHandlers.orders(server.state).forUser(10001L, "WAITING_RECEIPT").first()
        val detail = openDetail(shipped, 3)
        val bottom = detail.findViewById<ViewGroup>(R.id.orderDetailBottom)
        TestSupport.waitFor { texts(bottom).contains("查看物流") }
        ArrayList<View>().also { bottom.findViewsWithText(it, "查看物流", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()
        val next = TestSupport.nextStarted(detail)
        assertEquals(ExpressDetailActivity::class.java.name, next.component!!.className)
        val express = Robolectric.buildActivity(ExpressDetailActivity::class.java, next).setup().get()
        TestSupport.waitFor { texts(express.window.decorView).contains("Left the Shanghai hub") }
    }

    /** Job O8: the completed order's e-invoice opens as a PDF page from its detail. */
    @Test
    fun invoiceOpensFromTheDetail() {
        TestSupport.login(server)
        val completed = OrderHandlers.orders(server.state).forUser(10001L, "COMPLETED").first()
        val detail = openDetail(completed, 0)
        TestSupport.waitFor { detail.findViewById<View>(R.id.invoiceLook).isShown }
        detail.findViewById<View>(R.id.invoiceLook).performClick()
        val next = TestSupport.nextStartedByApp()
        assertEquals(PdfWebViewActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("fileUrl")!!.endsWith("/files/invoice-1.pdf"))
        val pdf = Robolectric.buildActivity(PdfWebViewActivity::class.java, next).setup().get()
        assertTrue(texts(pdf.window.decorView).contains("电子发票"))
        // The page draws the PDF with PDF.js, which the build puts beside it in the assets.
        val web = pdf.findViewById<WebView>(R.id.PdfWebView)
        assertEquals("file:///android_asset/pdf.html?" + next.getStringExtra("fileUrl"), shadowOf(web).lastLoadedUrl)
        pdf.assets.open("pdf.min.js").close()
    }

    /** Job O9: the group of a group-buy order shows in its detail and opens its group page. */
    @Test
    fun orderGroupOpensFromTheDetail() {
        TestSupport.login(server)
        val completed = OrderHandlers.orders(server.state).forUser(10001L, "COMPLETED").first()
        val detail = openDetail(completed, 0)
        TestSupport.waitFor { detail.findViewById<View>(R.id.fightTogetherRoot).isShown }
        assertEquals("拼团成功", detail.findViewById<TextView>(R.id.orderDetailGroupText).text.toString())
        detail.findViewById<View>(R.id.fightTogetherRoot).performClick()
        val next = TestSupport.nextStartedByApp()
        assertEquals(GroupBuyDetailActivity::class.java.name, next.component!!.className)
        assertEquals("5001", next.getStringExtra("groupId"))
    }

    /** Job O10: the order's member bonus is claimed for an account from its detail. */
    @Test
    fun orderBonusIsClaimedForAnAccount() {
        TestSupport.login(server)
        val completed = OrderHandlers.orders(server.state).forUser(10001L, "COMPLETED").first()
        val detail = openDetail(completed, 0)
        TestSupport.waitFor { findById(detail.window.decorView, R.id.tvBind).any { it.isShown } }
        findById(detail.window.decorView, R.id.tvBind).first { it.isShown }.performClick()
        val next = TestSupport.nextStarted(detail)
        assertEquals(ThirdVipActivity::class.java.name, next.component!!.className)
        val bind = Robolectric.buildActivity(ThirdVipActivity::class.java, next).setup().get()
        TestSupport.waitFor { bind.findViewById<EditText>(R.id.etAccount) != null }
        bind.findViewById<EditText>(R.id.etAccount).setText("vip-account-1")
        bind.findViewById<View>(R.id.bindBtn).performClick()
        val bonus = completed.bonusItems[0].asJsonObject
        TestSupport.waitFor { bonus["status"].asString == "USING" }
        assertEquals("vip-account-1", bonus["account"].asString)
        TestSupport.waitFor { bind.isFinishing }
    }

    /** Job O10: a bonus already submitted shows its account read-only and cannot be claimed again. */
    @Test
    fun submittedBonusCannotBeClaimedAgain() {
        TestSupport.login(server)
        val completed = OrderHandlers.orders(server.state).forUser(10001L, "COMPLETED").first()
        val bonus = completed.bonusItems[0].asJsonObject
        bonus.addProperty("status", "USING")
        bonus.addProperty("account", "vip-account-0")
        val intent = Intent().putExtra("bonusId", "501").putExtra("orderId", completed.orderNo.toString())
        val bind = Robolectric.buildActivity(ThirdVipActivity::class.java, intent).setup().get()
        TestSupport.waitFor { bind.findViewById<TextView>(R.id.tvStatus)?.text?.toString() == "账号已提交" }
        assertEquals("vip-account-0", bind.findViewById<EditText>(R.id.etAccount).text.toString())
        assertFalse(bind.findViewById<View>(R.id.bindBtn).isEnabled)
    }

}
