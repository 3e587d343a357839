package com.selravik.app.shoppingcar

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.app.MainActivity
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.settlement.SettlementActivity
import com.selravik.app.shoppingcar.vo.CartGroupItemVO
import com.selravik.app.shoppingcar.vo.CartItemVO
import com.selravik.coudan.GetTogetherActivity
import com.selravik.coudan.PromoGetTogetherActivity
import com.selravik.coudan.adapter.GetTogetherAdapter
import com.selravik.coudan.adapter.PromoGetTogetherAdapter
import com.selravik.stubserver.CartPromos
import com.selravik.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The cart tab and the cart page (jobs K1-K4, K7-K12). */
@RunWith(RobolectricTestRunner::class)
class ShoppingCartJobsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.server()
        TestSupport.login(server)
    }

    private class Cart(val activity: FragmentActivity, val page: ShoppingCartFragment) {
        val list: ShoppingCarKFragment
            get() = page.childFragmentManager.fragments.filterIsInstance<ShoppingCarKFragment>().first()
    }

    /** Opens the cart tab of the main screen and waits for the cart to load. */
    private fun openCart(): Cart {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.radio_button_cart).performClick()
        return waitForCart(main)
    }

    private fun waitForCart(activity: FragmentActivity): Cart {
        var page: ShoppingCartFragment? = null
        TestSupport.waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<ShoppingCartFragment>().firstOrNull()
            page?.childFragmentManager?.fragments?.filterIsInstance<ShoppingCarKFragment>()?.firstOrNull()?.shoppingCarData != null
        }
        return Cart(activity, page!!)
    }

    private fun Cart.rows(): List<CartItemVO> = list.cartAdapter!!.data.filterIsInstance<CartItemVO>()

    private fun Cart.text(id: Int): String = page.requireView().findViewById<TextView>(id).text.toString()

    private fun Cart.click(id: Int) = page.requireView().findViewById<View>(id).performClick()

    /** Clicks the child view [id] of the cart row showing [item]. */
    private fun Cart.clickInRow(item: MultiItemEntity, id: Int) {
        val rv = list.requireView().findViewById<RecyclerView>(R.id.shoppingCartRv)
        val position = list.cartAdapter!!.data.indexOf(item) + list.cartAdapter!!.headerLayoutCount
        rv.scrollToPosition(position)
        TestSupport.waitFor { rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    private val cartLines get() = server.state.users[10001L]!!.cart

    /** Jobs K1, K2: the cart tab lists the user's lines; unselecting one changes the total, select all selects every line. */
    @Test
    fun cartTabListsLinesAndSelectionChangesTotal() {
        val cart = openCart()
        assertEquals(listOf(100101L, 100501L), cart.rows().map { it.sku.skuId })
        // Two bags of apples at the price (39.80; Test User is no member) less the pick-one
        // promotion's 20% off them (7.96).
        assertEquals("合计：¥31.84", cart.text(R.id.shoppingCarMemTotal))
        cart.clickInRow(cart.rows()[0], R.id.shoppingCarItemCb)
        TestSupport.waitFor { cart.rows().none { it.isSelected } }
        assertEquals("合计：¥0", cart.text(R.id.shoppingCarMemTotal))
        assertFalse(cartLines[0].selected)

        cart.click(R.id.shoppingCarAllChooseCb)
        TestSupport.waitFor { cart.rows().all { it.isSelected } }
        assertTrue(cartLines.all { it.selected })
    }

    /** Job K3: the plus button raises a line's quantity and the total follows. */
    @Test
    fun plusRaisesQuantityAndTotal() {
        val cart = openCart()
        cart.clickInRow(cart.rows()[0], R.id.shoppingCarItemAddIv)
        TestSupport.waitFor { cart.rows()[0].sku.quantity == 3L }
        assertEquals(3L, cartLines[0].quantity)
        // 3 x 19.90 less 20% off them (the pick-one promotion).
        assertEquals("合计：¥47.76", cart.text(R.id.shoppingCarMemTotal))
    }

    /** Job K3: a quantity above the stock is refused by the server; the line keeps its quantity. */
    @Test
    fun quantityAboveStockIsRefused() {
        server.state.skus[100101L]!!.addProperty("stock", 2)
        val cart = openCart()
        cart.clickInRow(cart.rows()[0], R.id.shoppingCarItemAddIv)
        TestSupport.waitFor { (ShadowToast.getLatestToast()?.view as TextView?)?.text == "quantity must be 1..2" }
        assertEquals(2L, cartLines[0].quantity)
        assertEquals(2L, cart.rows()[0].sku.quantity)
    }

    /** Job K4: in edit mode the checked line is deleted. */
    @Test
    fun editModeDeletesCheckedLine() {
        val cart = openCart()
        cart.click(R.id.tv_right)
        cart.clickInRow(cart.rows()[1], R.id.shoppingCarItemCb)
        cart.click(R.id.shoppingCarDelete)
        TestSupport.waitFor { cart.rows().size == 1 }
        assertEquals(listOf(100101L), cartLines.map { it.skuId })
    }

    /** Job K4: clearing invalid goods removes the sold-out line only. */
    @Test
    fun clearInvalidRemovesSoldOutLine() {
        server.state.skus[100501L]!!.addProperty("stock", 0)
        val cart = openCart()
        cart.click(R.id.tv_right)
        cart.click(R.id.shoppingCarDeleteInvalid)
        TestSupport.waitFor { cart.rows().size == 1 }
        assertEquals(listOf(100101L), cartLines.map { it.skuId })
    }

    /** Job K7: a family member's cart is a page of its own; "help buy" copies the item into mine. */
    @Test
    fun familyCartItemCopiesIntoMine() {
        val cart = openCart()
        var family: FamilyCartFragment? = null
        TestSupport.waitFor {
            family = cart.page.childFragmentManager.fragments.filterIsInstance<FamilyCartFragment>().firstOrNull()
            family?.view != null
        }
        val pager = cart.page.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_cart)
        pager.currentItem = 1
        val rv = family!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The page is laid out as the pager would show it on screen.
        val page = family!!.requireView()
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 720, 1280)
        TestSupport.waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        val title = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.shoppingCarItemTitle)
        assertEquals("Navel Oranges 1.5kg", title.text.toString())
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.helpBuy).performClick()
        TestSupport.waitFor { cartLines.any { it.skuId == 100201L } }
        TestSupport.waitFor { cart.rows().any { it.sku.skuId == 100201L } }
    }

    /**
     * Job K8: checkout opens the settlement screen for the selected cart lines, and it charges a
     * non-member the cart's 合计 (six bags of apples, 119.40 less 20% off, ship free).
     */
    @Test
    fun checkoutOpensSettlement() {
        cartLines[0].quantity = 6
        val cart = openCart()
        assertEquals("合计：¥95.52", cart.text(R.id.shoppingCarMemTotal))
        cart.click(R.id.shoppingCarMemBuyNow)
        val next = TestSupport.nextStartedByApp()
        assertEquals(SettlementActivity::class.java.name, next.component!!.className)
        assertEquals("FROM_CART", next.getStringExtra("fromSettlement"))
        val checkout = Robolectric.buildActivity(SettlementActivity::class.java, next).setup().get()
        TestSupport.waitFor { checkout.findViewById<TextView>(R.id.settlementPayMoney).text.isNotEmpty() }
        assertEquals("实付：95.52", checkout.findViewById<TextView>(R.id.settlementPayMoney).text.toString())
    }

    /** Job K8: with nothing selected, checkout opens nothing. */
    @Test
    fun checkoutWithNothingSelectedStays() {
        cartLines.forEach { it.selected = false }
        val cart = openCart()
        cart.click(R.id.shoppingCarMemBuyNow)
        TestSupport.waitFor { true }
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** Jobs K9, K11: the freight tip shows the gap to free shipping and leads to the add-on goods. */
    @Test
    fun freightTipLeadsToAddOnGoods() {
        val cart = openCart()
        val header = cart.list.requireView()
        assertEquals("再购¥59.20免邮费", header.findViewById<TextView>(R.id.freightFeeTv).text.toString())
        header.findViewById<View>(R.id.getTogetherTv).performClick()
        val next = TestSupport.nextStarted(cart.activity)
        assertEquals(GetTogetherActivity::class.java.name, next.component!!.className)
        assertEquals(5920L, next.getLongExtra("freight_remain", -1))

        val together = Robolectric.buildActivity(GetTogetherActivity::class.java, next).setup().get()
        val rv = together.findViewById<RecyclerView>(R.id.getTogetherRv)
        TestSupport.waitFor { (rv.adapter as GetTogetherAdapter).data.isNotEmpty() }
        assertEquals(1003L, (rv.adapter as GetTogetherAdapter).data[0].spuId)
    }

    /** Job K10: the cart page (route /pages/cart/page) shows the same cart. */
    @Test
    fun cartPageShowsCart() {
        val page = Robolectric.buildActivity(ShoppingCartActivity::class.java).setup().get()
        val cart = waitForCart(page)
        assertEquals(2, cart.rows().size)
        assertEquals("合计：¥31.84", cart.text(R.id.shoppingCarMemTotal))
    }

    /** Job K10: the cart page keeps one cart when it is recreated, as on rotation. */
    @Test
    fun cartPageKeepsOneCartWhenRecreated() {
        val page = Robolectric.buildActivity(ShoppingCartActivity::class.java).setup().recreate().get()
        assertEquals(1, page.supportFragmentManager.fragments.count { it is ShoppingCartFragment })
    }

    /** Job K12: the link of a promotion not yet reached opens its add-on page, which lists the promotion's goods. */
    @Test
    fun promoLinkOpensAddOnPageWithItsGoods() {
        CartPromos.store(server.state).linePromo[cartLines[0].id] = 7101L
        val cart = openCart()
        cart.clickInRow(cart.list.cartAdapter!!.data.first { it is CartGroupItemVO && it.cartGroup.promotion?.promoId == 7101L }, R.id.shoppingCarPromoAction)
        val intent = TestSupport.nextStarted(cart.activity)
        assertEquals(PromoGetTogetherActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PromoGetTogetherActivity::class.java, intent).setup().get()
        val rv = page.findViewById<RecyclerView>(R.id.getTogetherRv)
        TestSupport.waitFor { (rv.adapter as PromoGetTogetherAdapter).data.isNotEmpty() }
        assertEquals(listOf(1001L, 1002L), (rv.adapter as PromoGetTogetherAdapter).data.map { it.spuId })
    }
}
