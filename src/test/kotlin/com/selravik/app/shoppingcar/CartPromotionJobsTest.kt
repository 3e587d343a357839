package com.selravik.app.shoppingcar

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.app.MainActivity
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.settlement.SettlementActivity
import com.selravik.app.shoppingcar.vo.CartGroupItemVO
import com.selravik.app.shoppingcar.vo.CartItemVO
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.productdetail.dto.response.PromoGroupVO
import com.selravik.stubserver.CartPromos
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.StubServer
import com.selravik.vip.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The cart's promotions and tips (jobs K5, K6, K8, K9). */
@RunWith(RobolectricTestRunner::class)
class CartPromotionJobsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.server()
        TestSupport.login(server)
    }

    private val cartLines get() = server.state.users[10001L]!!.cart

    /** Opens the cart tab and waits for the cart list. */
    private fun openCart(): ShoppingCarKFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.radio_button_cart).performClick()
        var list: ShoppingCarKFragment? = null
        TestSupport.waitFor {
            val page = main.supportFragmentManager.fragments.filterIsInstance<ShoppingCartFragment>().firstOrNull()
            list = page?.childFragmentManager?.fragments?.filterIsInstance<ShoppingCarKFragment>()?.firstOrNull()
            list?.shoppingCarData != null
        }
        return list!!
    }

    private fun ShoppingCarKFragment.groups() = cartAdapter!!.data.filterIsInstance<CartGroupItemVO>()

    /** Clicks the child view [id] of the cart list row showing [item]. */
    private fun ShoppingCarKFragment.clickInRow(item: MultiItemEntity, id: Int) {
        val rv = requireView().findViewById<RecyclerView>(R.id.shoppingCartRv)
        val position = cartAdapter!!.data.indexOf(item) + cartAdapter!!.headerLayoutCount
        rv.scrollToPosition(position)
        TestSupport.waitFor { rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    /** The dialog fragment [tag] shown by the cart list, once its view exists. */
    private fun ShoppingCarKFragment.dialogView(tag: String): View {
        var dialog: Fragment? = null
        TestSupport.waitFor {
            dialog = childFragmentManager.findFragmentByTag(tag)
            dialog?.view != null
        }
        return dialog!!.requireView()
    }

    /** The view holder at [position] of a dialog's list, laid out as on screen. */
    private fun RecyclerView.holderAt(position: Int): RecyclerView.ViewHolder {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2000)
        TestSupport.waitFor { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!
    }

    /** Job K5: a line with two promotions takes the one chosen in the promotion dialog, and the cart regroups. */
    @Test
    fun choosingAnotherPromotionMovesTheLine() {
        val cart = openCart()
        assertEquals(listOf(7103L), cart.groups().map { it.cartGroup.promotion?.promoId })
        val apples = cart.cartAdapter!!.data.filterIsInstance<CartItemVO>().first { it.sku.skuId == 100101L }
        cart.clickInRow(apples, R.id.tv_rechoose_promo)

        val dialog = cart.dialogView("choose_promo")
        val rv = dialog.findViewById<RecyclerView>(R.id.rvPromo)
        val data = rv.adapter!!.let { (it as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data }
        val position = data.indexOfFirst { it is PromoGroupVO && it.promoVO?.promoId == 7101L }
        rv.holderAt(position).itemView.findViewById<View>(R.id.promoCb).performClick()
        dialog.findViewById<View>(R.id.choose_btn).performClick()

        TestSupport.waitFor { cart.groups().size == 2 }
        assertEquals(7101L, CartPromos.store(server.state).linePromo[cartLines[0].id])
        assertEquals(listOf(7101L, 7103L), cart.groups().map { it.cartGroup.promotion?.promoId })
        assertEquals("Buy 10.20 more for 5.00 off", cart.groups()[0].cartGroup.promotion!!.hints)
    }

    /** Job K6: re-choosing the product of a pick-one promotion moves its discount to the chosen line. */
    @Test
    fun reChoosingTheProductMovesTheDiscount() {
        cartLines.forEach { it.selected = true }
        val cart = openCart()
        val group = cart.groups().single()
        assertEquals("Discounted: Red Apples", group.cartGroup.promotion!!.hints)
        cart.clickInRow(group, R.id.tv_rechoose_product)

        val dialog = cart.dialogView("re_choose_sku")
        val rv = dialog.findViewById<RecyclerView>(R.id.rvSku)
        rv.holderAt(1).itemView.performClick()
        dialog.findViewById<View>(R.id.choose_btn).performClick()

        TestSupport.waitFor { cart.groups().single().cartGroup.promotion!!.hints == "Discounted: Butter Biscuits 400g" }
        assertEquals(cartLines[1].id, CartPromos.store(server.state).pick[7103L])
        // 20% off one pack of biscuits (15.90).
        assertEquals(318L, cart.shoppingCarData!!.selectedTotal.discountAmount)
    }

    /** Job K9: the cart header's savings tip shows the member savings; its VIP tip opens the membership page. */
    @Test
    fun savingsAndVipTipsOpenTheirPages() {
        val cart = openCart()
        cart.requireView().findViewById<View>(R.id.savingTipsTv).performClick()
        val saving = ShadowDialog.getLatestDialog()!!
        TestSupport.waitFor { saving.isShowing }
        // Two bags of apples at 19.90, 17.90 for members: 4.00 saved.
        assertEquals(MoneyUtil.format(400L), saving.findViewById<TextView>(R.id.saving_summary_desc).text.toString())
        assertEquals(1, cart.savingDetailView!!.productAdapter.data.size)

        cart.requireView().findViewById<View>(R.id.vipTipsTv).performClick()
        assertEquals(VipActivity::class.java.name, TestSupport.nextStartedByApp().component!!.className)
    }

    /**
     * Jobs K6, K8, T1: the pick-one promotion's 20% off three bags of apples (11.94) comes off the
     * cart's 合计 (a member's 53.70 less 11.94) and off what checkout and the order charge (member
     * freight is free from 49).
     */
    @Test
    fun promotionDiscountComesOffCartAndCheckoutAlike() {
        server.state.users[10001L]!!.profile.addProperty("memberType", 1)
        cartLines[0].quantity = 3
        val cart = openCart()
        val page = cart.requireParentFragment().requireView()
        TestSupport.waitFor { page.findViewById<TextView>(R.id.shoppingCarMemTotal).text.toString() == "合计：¥41.76" }
        assertEquals("已优惠17.94", page.findViewById<TextView>(R.id.shoppingCarMemDiscount).text.toString())

        page.findViewById<View>(R.id.shoppingCarMemBuyNow).performClick()
        val checkout = Robolectric.buildActivity(SettlementActivity::class.java, TestSupport.nextStartedByApp()).setup().get()
        TestSupport.waitFor { checkout.findViewById<TextView>(R.id.settlementPayMoney).text.isNotEmpty() }
        assertEquals("实付：41.76", checkout.findViewById<TextView>(R.id.settlementPayMoney).text.toString())
        val orders = server.state.area("orders") { OrderStore(it) }.orders
        val before = orders.size
        checkout.findViewById<View>(R.id.settlementSubmit).performClick()
        TestSupport.waitFor { orders.size > before }
        val placed = orders.values.last()
        assertEquals(4176L, placed.paymentAmount)
        assertEquals(1194L, placed.promoDiscount)
    }
}
