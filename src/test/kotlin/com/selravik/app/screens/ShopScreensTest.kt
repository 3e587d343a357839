/*
 * Robolectric tests on a 360×720 dp xxhdpi configuration that open the home, cart, product,
 * checkout, search, order and group pages against a StubServer made for each test. Each test waits
 * for a data-driven sign that its page has loaded, then checks through TestSupport.assertReachable
 * that the listed control ids can be reached. unpaidOrder makes and logs into its own server and
 * writes an order for user 10001 straight into the order store, so the counter and order-detail
 * tests open pages for an order that no checkout produced. Two tests also check that every child
 * of a row (the search sort tags, the order's bottom buttons) has a nonzero size.
 */
package com.selravik.app.screens

import android.content.Intent
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.MainActivity
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.TestSupport.assertReachable
import com.selravik.app.order.OrderDetailActivity
import com.selravik.app.order.OrderStatusActivity
import com.selravik.app.pay.CheckoutCounterActivity
import com.selravik.app.settlement.SettlementActivity
import com.selravik.group.GroupBuyDetailActivity
import com.selravik.group.fragment.JoinGroupFragment
import com.selravik.productdetail.ProductDetailActivity
import com.selravik.search.SearchActivity
import com.selravik.stubserver.OrderHandlers
import com.selravik.stubserver.OrderStore
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The shop's pages on a phone screen: the controls their jobs need are shown with a size and can be reached. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
class ShopScreensTest {

    @Test
    fun homeHeaderStartsSearchMessagesFamilyAndCategories() {
        // The home page is tested without logging in; only the server is needed.
        TestSupport.server()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // A null list or adapter counts as zero, so the wait ends once the home feed has at least
        // one row.
        TestSupport.waitFor { (main.findViewById<RecyclerView>(R.id.homeRv)?.adapter?.itemCount ?: 0) > 0 }
        assertReachable(main, R.id.homeSearch, R.id.searchTv, R.id.homeMessage, R.id.homeFamilyLl, R.id.ivCategory, R.id.indicatorHome)
    }

    @Test
    fun cartShowsItsLinesAndCheckout() {
        TestSupport.login(TestSupport.server())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // The cart tab is reached through its radio button, as a user would reach it.
        main.findViewById<RadioButton>(R.id.radio_button_cart).performClick()
        // Cart rows come from the logged-in user's stub cart; the wait ends when any row's minus
        // button is shown.
        TestSupport.waitFor { TestSupport.findById(main.window.decorView, R.id.shoppingCarItemSubIv).any { it.isShown } }
        assertReachable(main, R.id.shoppingCarItemTitle, R.id.shoppingCarItemSubIv, R.id.shoppingCarItemAddIv,
            R.id.shoppingCarAllChooseCb, R.id.shoppingCarMemTotal, R.id.shoppingCarMemBuyNow, R.id.tv_right)
    }

    @Test
    fun productPageHasBackShareAndBuyButtons() {
        TestSupport.login(TestSupport.server())
        val page = Robolectric.buildActivity(ProductDetailActivity::class.java, Intent().putExtra("spuId", "1001")).setup().visible().get()
        // The view model's detailResponse value turns non-null once the product detail has loaded.
        TestSupport.waitFor { page.detailViewModel.detailResponse.value != null }
        assertReachable(page, R.id.back, R.id.share, R.id.llProductBottom, R.id.productTitle)
    }

    /** An unpaid order of the logged-in seeded user, as checkout leaves it. */
    private fun unpaidOrder(): OrderStore.Order {
        // Each call makes and logs into its own server, which the calling test then uses.
        val server = TestSupport.server()
        TestSupport.login(server)
        // The order is built while holding server.state's lock, so nothing else that locks it sees
        // the items and amounts half set.
        return synchronized(server.state) {
            server.state.area("orders") { OrderStore(it) }.create(10001L).also {
                it.items.add(OrderStore.Item(1L, 100101L, 2, 1990, 1990, 1790))
                // 3980 equals the Item's third argument times its fourth, 2 × 1990.
                it.goodsAmount = 3980
                // The payment equals the goods amount, with no freight or discount added.
                it.paymentAmount = 3980
            }
        }
    }

    @Test
    fun checkoutCounterShowsPayWaysAndPayButton() {
        val order = unpaidOrder()
        // The counter gets only the order number, so it has to load the amounts itself, and the
        // wait below detects that.
        val intent = Intent().putExtra("FROM_SETTLEMENT_ORDER_NO_KEY", order.orderNo)
        val counter = Robolectric.buildActivity(CheckoutCounterActivity::class.java, intent).setup().visible().get()
        // The money text stays empty until the counter's order data arrives.
        TestSupport.waitFor { counter.findViewById<TextView>(R.id.checkoutCounterMoney).text.isNotEmpty() }
        assertReachable(counter, R.id.checkoutCounterMoney, R.id.settlementPayWay, R.id.payTypeIcon, R.id.payTypeTv, R.id.payTypeCheck,
            R.id.checkoutCounterPayMoneyTv)
    }

    @Test
    fun checkoutShowsAddressAmountsPayWaysAndSubmit() {
        TestSupport.login(TestSupport.server())
        // Checkout from the cart builds its lines from the logged-in user's stub cart.
        val checkout = Robolectric.buildActivity(SettlementActivity::class.java, Intent().putExtra("fromSettlement", "FROM_CART")).setup().visible().get()
        TestSupport.waitFor { checkout.findViewById<TextView>(R.id.settlementPayMoney).text.isNotEmpty() }
        assertReachable(checkout, R.id.settlementAddressName, R.id.settlementProductRv, R.id.settlementTotalPrice,
            R.id.payTypeTv, R.id.payTypeCheck, R.id.settlementPayMoney, R.id.settlementSubmit)
    }

    @Test
    fun searchResultsShowSortTagsSideBySide() {
        TestSupport.server()
        // Opening with a category id lists results right away, so the wait needs no typed query.
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent().putExtra("cid", "2")).setup().visible().get()
        TestSupport.waitFor { (search.findViewById<RecyclerView>(R.id.haveSearchRc).adapter?.itemCount ?: 0) > 0 }
        // Typing text is what the wait below relies on to make the delete button appear; it ends
        // once that button has a width.
        search.findViewById<TextView>(R.id.searchEt).text = "nuts"
        TestSupport.waitFor { search.findViewById<android.view.View>(R.id.searchDelete).width > 0 }
        assertReachable(search, R.id.searchBackIv, R.id.searchDelete, R.id.searchClickTv, R.id.sortTagLl, R.id.haveSearchRc)
        val tags = search.findViewById<android.view.ViewGroup>(R.id.sortTagLl)
        // Each sort tag must be wider than zero; a tag squeezed to zero by its siblings would fail
        // here even though the row itself is reachable.
        assertTrue((0 until tags.childCount).all { tags.getChildAt(it).width > 0 })
    }

    @Test
    fun orderDetailShowsParcelAndGroupRows() {
        val server = TestSupport.server()
        TestSupport.login(server)
        // first() throws if the stub has no completed order for user 10001.
        val completed = OrderHandlers.orders(server.state).forUser(10001L, "COMPLETED").first()
        // orderNo goes in as a String here, while the checkout counter gets it as a Long.
        val intent = Intent().putExtra("orderNo", completed.orderNo.toString())
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().visible().get()
        // The group row is shown only once the detail has loaded, so its visibility marks the page
        // as ready.
        TestSupport.waitFor { detail.findViewById<android.view.View>(R.id.fightTogetherRoot).isShown }
        assertReachable(detail, R.id.common_title_view_title_tv, R.id.orderDetailOrderLocation, R.id.orderDetailOrderLocationTitle, R.id.fightTogetherRoot,
            R.id.orderDetailGroupText)
    }

    @Test
    fun unpaidOrderDetailShowsGoodsAmountsAndBottomButtons() {
        val order = unpaidOrder()
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra("orderNo", order.orderNo.toString())).setup().visible().get()
        // The bottom buttons are added at run time, so a child count of zero means the detail has
        // not loaded yet.
        TestSupport.waitFor { detail.findViewById<android.view.ViewGroup>(R.id.orderDetailBottom).childCount > 0 }
        assertReachable(detail, R.id.orderDetailHeaderName, R.id.orderDetailTags, R.id.orderDetailRealPayMoney, R.id.orderDetailRv,
            R.id.orderDetailService, R.id.orderDetailBottom)
        val bottom = detail.findViewById<android.view.ViewGroup>(R.id.orderDetailBottom)
        // Beyond the bar itself, every button added to it must have a nonzero width and height.
        assertTrue((0 until bottom.childCount).all { bottom.getChildAt(it).let { b -> b.width > 0 && b.height > 0 } })
    }

    @Test
    fun orderListRowsShowTheOrderAndItsGoods() {
        TestSupport.login(TestSupport.server())
        // The list is opened with 0 for JUMP_TO_ORDER_ORDERSTATUS_KEY; the wait looks for any
        // shown order-number view.
        val list = Robolectric.buildActivity(OrderStatusActivity::class.java, Intent().putExtra("JUMP_TO_ORDER_ORDERSTATUS_KEY", 0)).setup().visible().get()
        TestSupport.waitFor { TestSupport.findById(list.window.decorView, R.id.orderStatusItemOrderNo).any { it.isShown } }
        assertReachable(list, R.id.common_title_view_title_tv, R.id.orderStatusItemOrderNo, R.id.orderStatusItemIcon, R.id.orderStatusItemTitle,
            R.id.orderStatusItemTotalMoney)
    }

    @Test
    fun groupPageShowsProductMembersAndAction() {
        TestSupport.server()
        // No login is made; the group page is expected to load group 5001 from the stub without a
        // user.
        val screen = Robolectric.buildActivity(GroupBuyDetailActivity::class.java, Intent().putExtra("groupId", "5001")).setup().visible().get()
        TestSupport.waitFor {
            // The safe cast gives null while the container holds no fragment, or a fragment of
            // another type, so the wait keeps going.
            val join = screen.supportFragmentManager.findFragmentById(R.id.fragment_container) as? JoinGroupFragment
            // btn_action lives in the fragment's header view, and a non-empty text there marks the
            // group data as bound.
            join?.headerView?.findViewById<TextView>(R.id.btn_action)?.text?.isNotEmpty() == true
        }
        assertReachable(screen, R.id.cl_sku, R.id.groupProductIv, R.id.iv_participant, R.id.btn_action)
    }
}
