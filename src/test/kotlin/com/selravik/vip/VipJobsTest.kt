package com.selravik.vip

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.selravik.app.MainActivity
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.commonlib.BaseApplication
import com.selravik.home.FloorFragment
import com.selravik.member.OpenMemberActivity
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.State
import com.selravik.vip.adapter.YearAdapter
import com.selravik.vip.dto.YearPackResponseDTO
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs V1 and V2: the VIP tab's floor page, and buying a membership through checkout; V7's year-pack row, V8's rules. */
@RunWith(RobolectricTestRunner::class)
class VipJobsTest {

    private fun orders(state: State): OrderStore = state.area("orders") { OrderStore(it) }

    /** The VIP tab's floor page, once its floors have loaded. */
    private fun openVipTab(main: MainActivity): FloorFragment {
        main.findViewById<View>(R.id.radio_button_vip).performClick()
        var floor: FloorFragment? = null
        TestSupport.waitFor {
            val vip = main.supportFragmentManager.fragments.filterIsInstance<VipHomeFragment>().firstOrNull()
            floor = vip?.childFragmentManager?.findFragmentByTag("vip_floor") as? FloorFragment
            (floor?.view?.findViewById<RecyclerView>(R.id.homeRv)?.adapter?.itemCount ?: 0) > 0
        }
        return floor!!
    }

    /** Job V1: the VIP tab shows the membership floor page (205) the server sends to a non-member. */
    @Test
    fun vipTabShowsTheMembershipPageForANonMember() {
        TestSupport.server()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val floor = openVipTab(main)
        assertEquals("205", floor.arguments!!.getString("page_id"))
    }

    /** Job V1: the VIP page opened as its own screen (route /pages/vip/right) keeps one page when it is recreated. */
    @Test
    fun vipScreenKeepsOnePageWhenRecreated() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(VipActivity::class.java).setup().recreate().get()
        assertEquals(1, screen.supportFragmentManager.fragments.count { it is VipHomeFragment })
    }

    /**
     * Job V2: the membership page lists the server's cards; paying makes an order the payment
     * stand-in leaves unpaid, and the user stays a non-member until the test's own paid answer,
     * after which the user is a member (year card) and the VIP tab shows the members' page.
     */
    @Test
    fun buyingAMembershipMakesAMemberOnlyOnceTheOrderIsPaid() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(OpenMemberActivity::class.java).setup().get()
        val pay = screen.findViewById<TextView>(R.id.openMemberPayMoneyTv)
        TestSupport.waitFor { pay.text.toString() == "微信支付168" }
        val cards = screen.findViewById<MagicIndicator>(R.id.openMemberList).navigator as CommonNavigator
        assertEquals(3, cards.adapter.count)

        pay.performClick()
        val store = orders(server.state)
        TestSupport.waitFor { synchronized(server.state) { store.orders.isNotEmpty() } }
        val order = synchronized(server.state) { store.orders.values.single() }
        assertEquals("SUBMITTED", order.status)
        assertEquals(990012L, order.items.single().skuId)
        assertEquals(16800L, order.paymentAmount)
        val user = server.state.userByMobile("13800000001")
        assertEquals(0L, user.profile.get("memberType").asLong)

        synchronized(server.state) { assertTrue(store.markPaid(order.orderNo, "wechat")) }
        assertEquals(1L, user.profile.get("memberType").asLong)
        TestSupport.login(server)
        assertTrue(BaseApplication.getInstance().component.userManager.isMember)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("388", openVipTab(main).arguments!!.getString("page_id"))
    }

    /** Job V2: a user who is already a member (version 1 account) is told so and the page closes. */
    @Test
    fun openMemberPageSendsAMemberAway() {
        val server = TestSupport.server()
        val user = server.state.userByMobile("13800000001")
        synchronized(server.state) {
            val order = orders(server.state).create(user.userId)
            order.items.add(OrderStore.Item(server.state.nextId(), 990012L, 1, 16800, 16800, 16800))
            orders(server.state).markPaid(order.orderNo, "wechat")
            user.profile.addProperty("version", 1)
        }
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(OpenMemberActivity::class.java).setup().get()
        TestSupport.waitFor { screen.isFinishing }
        assertEquals("您已经是会员了", ShadowToast.getTextOfLatestToast()
            ?: (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString())
    }

    /** Job V8: the member rights rules page (/vip/intro) shows the year and month gift rules. */
    @Test
    fun rightsRulesPageShowsTheGiftRules() {
        TestSupport.server()
        ARouter.getInstance().build("/vip/intro").withInt("VIP_DETAIL_ID", 1).navigation()
        val page = Robolectric.buildActivity(MemRightDetailActivity::class.java, TestSupport.nextStartedByApp()).setup().get()
        TestSupport.waitFor { page.findViewById<TextView>(R.id.memberMonthGiftDesc).text.startsWith("1. 爆款商品0元领") }
        assertTrue(page.findViewById<TextView>(R.id.yearMemGiftDesc).text.startsWith("首次开通家庭会员"))
    }

    /** Job V7: a member's year-pack row shows the member price and its tag. */
    @Test
    fun yearPackRowShowsAMemberTheMemberPrice() {
        val server = TestSupport.server()
        server.state.userByMobile("13800000001").profile.addProperty("memberType", 1)
        TestSupport.login(server)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
        val adapter = YearAdapter()
        adapter.setNewData(listOf(Gson().fromJson("{\"imgUrl\": \"\", \"spuName\": \"Apples\", \"price\": 3990, \"memberPrice\": 2290, \"promoPrice\": 2990, \"state\": 2, \"stock\": 5}", YearPackResponseDTO::class.java)))
        val holder = adapter.onCreateViewHolder(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.getView<View>(R.id.itemVipYearTag).visibility)
        assertEquals("¥22.90", holder.getView<TextView>(R.id.itemVipYearActivityPrice).text.toString())
    }
}
