package com.selravik.app.settlement

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.pay.PaySuccessActivity
import com.selravik.app.pay.PaymentsActivity
import com.selravik.app.settlement.dto.request.SkuListBean
import com.selravik.group.GroupBuyDetailActivity
import com.selravik.group.fragment.JoinGroupFragment
import com.selravik.productdetail.ProductDetailActivity
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.PromoHandlers
import com.selravik.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Group-buy and flash-sale orders placed at checkout (jobs T1 with P4, G2 and SK1). */
@RunWith(RobolectricTestRunner::class)
class PromoOrderJobsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.server()
        TestSupport.login(server)
    }

    private val orders: OrderStore get() = server.state.area("orders") { OrderStore(it) }

    /** Opens checkout for one SKU as the product and group pages do, submits it and waits for the order. */
    private fun order(sku: SkuListBean, groupId: String?) {
        val intent = Intent().putExtra("fromSettlement", "FROM_SKU_PAGE")
            .putParcelableArrayListExtra("skuList", arrayListOf(sku)).putExtra("groupId", groupId)
        val activity = Robolectric.buildActivity(SettlementActivity::class.java, intent).setup().get()
        TestSupport.waitFor { activity.findViewById<TextView>(R.id.settlementPayMoney).text.isNotEmpty() }
        activity.findViewById<View>(R.id.settlementSubmit).performClick()
        TestSupport.waitFor { orders.orders.isNotEmpty() }
    }

    /** Jobs T1, G2: a group-buy order costs the group's price (5.90, not 8.90) and joins the group, whose member count grows. */
    @Test
    fun groupOrderJoinsTheGroup() {
        order(SkuListBean().apply { promotionId = 9001; skuId = 100301L; quantity = 1 }, "5001")
        val group = PromoHandlers.store(server.state).groups["5001"]!!
        assertEquals(listOf(20001L, 10001L), group.members.map { it.userId })
        val placed = orders.orders.values.single()
        assertEquals(590L, placed.items.single().price)
        assertEquals(590L + placed.freight, placed.paymentAmount)
    }

    /** Jobs T1, SK1: buying a flash-sale good from its product page costs the sale's price and takes from the running sale's stock. */
    @Test
    fun flashSaleOrderTakesFromTheSaleStock() {
        order(SkuListBean().apply { promotionId = -10001; skuId = 100101L; quantity = 2 }, null)
        assertEquals(7L, PromoHandlers.store(server.state).seckillSold["801/100101"])
        assertEquals(990L, orders.orders.values.single().items.single { it.skuId == 100101L }.price)
    }

    /**
     * Jobs P4, T1, G2, Y5: 2人团 on a product page leads through the SKU sheet to checkout at the
     * group price with no freight; the order opens a new group with the buyer in it, which the
     * pay-success page opens and which waits for one more member.
     */
    @Test
    fun productPageGroupBuyOpensANewGroup() {
        val page = Robolectric.buildActivity(ProductDetailActivity::class.java, Intent().putExtra("spuId", "1005")).setup().get()
        TestSupport.waitFor { page.detailViewModel.detailResponse.value != null }
        val bar = page.findViewById<ViewGroup>(R.id.llProductBottom).getChildAt(0) as ViewGroup
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is TextView && it.text.toString() == "2人团" }.performClick()
        TestSupport.waitFor { page.skuInfoFragment.view != null }
        TestSupport.shownTexts(page.skuInfoFragment.requireView())
        page.skuInfoFragment.requireView().findViewById<ViewGroup>(R.id.product_detail_sku_view_two_btn).getChildAt(0).performClick()

        val checkout = Robolectric.buildActivity(SettlementActivity::class.java, TestSupport.nextStartedByApp()).setup().get()
        TestSupport.waitFor { checkout.findViewById<TextView>(R.id.settlementPayMoney).text.isNotEmpty() }
        assertEquals("运费：0", checkout.findViewById<TextView>(R.id.settlementFreight).text.toString())
        assertEquals("实付：9.90", checkout.findViewById<TextView>(R.id.settlementPayMoney).text.toString())
        checkout.findViewById<View>(R.id.settlementSubmit).performClick()
        TestSupport.waitFor { orders.orders.isNotEmpty() }
        val placed = orders.orders.values.single()
        assertEquals(990L, placed.paymentAmount)
        val groupId = placed.groupBuy!!.get("groupBuyId").asString
        val group = PromoHandlers.store(server.state).groups[groupId]!!
        assertEquals(801L, group.promoId)
        assertEquals(listOf(10001L), group.members.map { it.userId })

        orders.markPaid(placed.orderNo, "wechat")
        val payments = Robolectric.buildActivity(PaymentsActivity::class.java,
            Intent().putExtra("FROM_SETTLEMENT_ORDER_NO_KEY", placed.orderNo)).setup().get()
        TestSupport.waitFor { payments.isFinishing }
        val success = Robolectric.buildActivity(PaySuccessActivity::class.java, TestSupport.nextStarted(payments)).setup().get()
        TestSupport.clickText(success.window.decorView, "查看拼团")
        val toGroup = TestSupport.nextStarted(success)
        assertEquals(groupId, toGroup.getStringExtra("groupId"))
        val screen = Robolectric.buildActivity(GroupBuyDetailActivity::class.java, toGroup).setup().get()
        var header: View? = null
        TestSupport.waitFor {
            header = (screen.supportFragmentManager.findFragmentById(R.id.fragment_container) as? JoinGroupFragment)?.headerView
            header?.findViewById<TextView>(R.id.btn_action)?.text?.isNotEmpty() == true
        }
        assertEquals("邀请好友参团", header!!.findViewById<TextView>(R.id.btn_action).text.toString())
        assertEquals("再邀请1人，超值商品立马到手", header!!.findViewById<TextView>(R.id.inviteNumberTv).text.toString())
    }
}
