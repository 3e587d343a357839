package com.selravik.app.family

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.MainActivity
import com.selravik.shared.FamilySharingActivity
import com.selravik.shared.ShoppingCartSharingActivity
import com.selravik.stubserver.FamilyHandlers
import com.selravik.stubserver.Json
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs F1, F2, F3, F4, F5, F6, F7 and F8: family members and identities, balance, gift packs, sharing, the Mine summary. */
@RunWith(RobolectricTestRunner::class)
class FamilyJobsTest {

    /** The seeded user bought a year card and the order was paid (the test's own paid answer). */
    private fun makeMember(server: StubServer) {
        val state = server.state
        synchronized(state) {
            val orders = state.area("orders") { OrderStore(it) }
            val order = orders.create(10001L)
            order.items.add(OrderStore.Item(state.nextId(), 990012L, 1, 16800, 16800, 16800))
            orders.markPaid(order.orderNo, "wechat")
        }
    }

    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** "name:identity" of each row of the family list. */
    private fun rows(list: RecyclerView): List<String> = (0 until laidOut(list).childCount).map {
        val row = list.getChildAt(it)
        row.findViewById<TextView>(R.id.itemFamilyName).text.toString() + ":" +
            row.findViewById<TextView>(R.id.itemFamilyIdentity).text.toString()
    }

    /** Picks the identity at [index] in the open identity chooser and confirms. */
    private fun chooseIdentity(index: Int) {
        val chooser = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.chooseRv)
        TestSupport.waitFor { laidOut(chooser).childCount > index }
        chooser.getChildAt(index).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_btn).performClick()
    }

    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    private fun openFamily(): Pair<FamilyActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(FamilyActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.familyList)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // The identities come in a request of their own; the chooser shows what it holds then.
        val chooser = field(screen, "identityChooseHolder")!!
        TestSupport.waitFor { field(chooser, "identifyList") != null }
        return screen to list
    }

    /** Jobs F1 and F2: the family page lists the members with their identities; choosing another identity for a member renames it. */
    @Test
    fun familyListsMembersAndAnIdentityCanBeChanged() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val (_, list) = openFamily()
        assertEquals(listOf("Test User:", "Mum:Mother"), rows(list))

        list.getChildAt(1).findViewById<View>(R.id.itemFamilyIdentity).performClick()
        chooseIdentity(0)
        TestSupport.waitFor { rows(list) == listOf("Test User:", "Mum:Father") }
    }

    /**
     * Job F2: a member with no gender set picks one, then an identity, and the invitation is
     * made; once the invited person accepts it, the family lists them with that identity.
     */
    @Test
    fun memberInvitesAFamilyMemberWithAnIdentity() {
        val server = TestSupport.server()
        makeMember(server)
        TestSupport.login(server)
        val (screen, list) = openFamily()
        screen.findViewById<View>(R.id.addFamily).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.man).performClick()
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.chooseRv) != null }
        chooseIdentity(2)
        val store = FamilyHandlers.store(server.state)
        TestSupport.waitFor { store.pendingInvitations().isNotEmpty() }
        assertEquals(1L, server.state.userByMobile("13800000001").profile.get("sex").asLong)

        assertTrue(store.acceptInvitation(store.pendingInvitations().single(), "Ann", "13900000003"))
        screen.loadFamilyMembers()
        TestSupport.waitFor { rows(list) == listOf("Test User:", "Mum:Mother", "Ann:Wife") }
    }

    /** Job F2: a non-member who taps "add family" is offered the membership instead, and no invitation is made. */
    @Test
    fun nonMemberIsOfferedTheMembershipInsteadOfAnInvitation() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val (screen, _) = openFamily()
        screen.findViewById<View>(R.id.addFamily).performClick()
        TestSupport.waitFor { screen.supportFragmentManager.findFragmentByTag("commonOneDialog") != null }
        assertTrue(FamilyHandlers.store(server.state).pendingInvitations().isEmpty())
    }

    /** Job F3: the family balance page shows the balance and the income entries. */
    @Test
    fun familyBalanceShowsTheBalanceAndItsIncome() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(FamilyBalanceActivity::class.java).setup().get()
        TestSupport.waitFor { screen.findViewById<TextView>(R.id.familyBalanceMoney).text.toString() == "25" }
        val income = screen.supportFragmentManager.fragments.filterIsInstance<AccountDetailsFragment>().first()
        val list = income.requireView().findViewById<RecyclerView>(R.id.rv)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals("Invitation reward", laidOut(list).getChildAt(0).findViewById<TextView>(R.id.desc).text.toString())
    }

    /** Job F7: switching the cart back to personal and saving stops sharing it with every member. */
    @Test
    fun cartSharingSavesWhoSeesTheCart() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(ShoppingCartSharingActivity::class.java).setup().get()
        val share = screen.findViewById<CheckBox>(R.id.cb_family_share)
        TestSupport.waitFor { share.isChecked }
        screen.findViewById<CheckBox>(R.id.cb_personal).performClick()
        screen.findViewById<View>(R.id.common_title_view_right_tv).performClick()
        TestSupport.waitFor { screen.isFinishing }
        val mum = FamilyHandlers.store(server.state).family(server.state.userByMobile("13800000001")).members.single()
        assertFalse(mum.get("toOther").asBoolean)
    }

    /** Job F7: ticking one member while the cart is personal shares it with that member only. */
    @Test
    fun cartIsSharedWithTheTickedMemberOnly() {
        val server = TestSupport.server()
        val family = FamilyHandlers.store(server.state).family(server.state.userByMobile("13800000001"))
        family.members.single().addProperty("toOther", false)
        family.members.add(Json.obj("memberId", 20003L, "userNick", "Dad", "identity", "Father", "mobile", "13900000003",
            "headImgUrl", "", "toOther", false, "master", false, "myself", false))
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(ShoppingCartSharingActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.cy_family_member)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        laidOut(list).getChildAt(0).performClick()
        assertTrue(screen.findViewById<CheckBox>(R.id.cb_family_share).isChecked)
        screen.findViewById<View>(R.id.common_title_view_right_tv).performClick()
        TestSupport.waitFor { screen.isFinishing }
        assertEquals(listOf(true, false), family.members.map { it.get("toOther").asBoolean })
    }

    /** Job F6: the sharing settings name the members who see my cart. */
    @Test
    fun sharingSettingsNameWhoSeesTheCart() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(FamilySharingActivity::class.java).setup().get()
        TestSupport.waitFor { screen.findViewById<TextView>(R.id.tv_members_name).text.toString() == "Mother" }
    }

    /** Job F5: a member's gift packs page lists the family's token rights. */
    @Test
    fun memberSeesTheFamilyGiftPacks() {
        val server = TestSupport.server()
        makeMember(server)
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(FamilyGiftPackActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.giftPackRv)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) == 1 }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.notMember).visibility)
    }

    /** Job F8: the Mine tab sums up the family: balance, gift packs, freight coupons and red packets. */
    @Test
    fun mineTabShowsTheFamilySummary() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.radio_button_profile).performClick()
        TestSupport.waitFor { main.findViewById<TextView>(R.id.familyBalance)?.text?.toString() == "25" }
        assertEquals("1", main.findViewById<TextView>(R.id.familyGiftPackTv).text.toString())
        assertEquals("1", main.findViewById<TextView>(R.id.familyFreightCouponTv).text.toString())
        assertEquals("2", main.findViewById<TextView>(R.id.myCouponTv).text.toString())
    }

    private fun openFreeGifts(canGetGift: Boolean): Pair<FamilyFreeGiftActivity, RecyclerView> {
        val intent = android.content.Intent().putExtra("canGetGift", canGetGift)
        val screen = Robolectric.buildActivity(FamilyFreeGiftActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvFreeGifts)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        laidOut(list)
        return screen to list
    }

    /** Job F4: with a gift to get, the free-gift packet lists the goods and a tap opens one. */
    @Test
    fun freeGiftPacketOpensAGiftsGoods() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val (screen, list) = openFreeGifts(true)
        list.getChildAt(0).performClick()
        assertTrue(TestSupport.nextStarted(screen).component!!.className.contains("ProductDetail"))
    }

    /** Job F4: without a gift to get, tapping a gift just closes the packet. */
    @Test
    fun freeGiftPacketClosesWithoutAGiftToGet() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val (screen, list) = openFreeGifts(false)
        list.getChildAt(0).performClick()
        assertTrue(screen.isFinishing)
    }
}
