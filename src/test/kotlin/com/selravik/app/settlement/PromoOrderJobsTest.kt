package com.selravik.app.settlement

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.settlement.dto.request.SkuListBean
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.PromoHandlers
import com.selravik.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Group-buy and flash-sale orders placed at checkout (jobs T1 with G2 and SK1). */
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
}
