package com.selravik.member

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.MainActivity
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.home.FloorFragment
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.StubServer
import com.selravik.vip.VipActivity
import com.selravik.vip.activity.GuideVipActivity
import com.selravik.vip.bean.MemberReduceInfo
import com.selravik.vip.dialog.SaveCalcDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs V3, V4, V5, V6, V9 and V10: the membership gift, invitations, guide page, new-member gifts, savings. */
@RunWith(RobolectricTestRunner::class)
class MemberPagesTest {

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

    private fun receiveGift(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        BizRouterUtil.route(main, Uri.parse("/action/member/membership/receive?login=1"), null)
        return main
    }

    /** Job V3: a member receives the membership gift through its action link: the success dialog shows. */
    @Test
    fun memberReceivesTheMembershipGift() {
        val server = TestSupport.server()
        makeMember(server)
        TestSupport.login(server)
        val main = receiveGift()
        TestSupport.waitFor { main.supportFragmentManager.findFragmentByTag("open_success") != null }
    }

    /** Job V3: a non-member following the gift link is sent to the VIP page instead. */
    @Test
    fun nonMemberIsSentToTheVipPage() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val main = receiveGift()
        assertEquals(VipActivity::class.java.name, TestSupport.nextStarted(main).component!!.className)
    }

    /** Jobs V4 and V5: the invite page shows what invitations earned and the records, and its link opens the full record list. */
    @Test
    fun invitePageShowsEarningsAndOpensTheRecords() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(InviteMemberActivity::class.java).setup().get()
        TestSupport.waitFor { screen.findViewById<TextView>(R.id.invitePeople).text.toString() == "2" }
        assertEquals("20", screen.findViewById<TextView>(R.id.inviteMoney).text.toString())
        val records = screen.findViewById<RecyclerView>(R.id.inviteRecordRv)
        TestSupport.waitFor { (records.adapter?.itemCount ?: 0) == 2 }

        screen.findViewById<View>(R.id.inviteLook).performClick()
        val intent = TestSupport.nextStarted(screen)
        assertEquals(InviteRecordActivity::class.java.name, intent.component!!.className)
        val all = Robolectric.buildActivity(InviteRecordActivity::class.java, intent).setup().get()
        val list = all.findViewById<RecyclerView>(R.id.rvRecord)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) >= 2 }
    }

    /** Job V6: the year-card guide page shows the membership floor page. */
    @Test
    fun yearCardGuideShowsTheMembershipFloors() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(GuideVipActivity::class.java).setup().get()
        val floor = screen.supportFragmentManager.fragments.filterIsInstance<FloorFragment>().single()
        TestSupport.waitFor { (floor.view?.findViewById<RecyclerView>(R.id.homeRv)?.adapter?.itemCount ?: 0) > 0 }
        assertEquals("205", floor.arguments!!.getString("page_id"))
    }

    /** Job V9: the new-member gift page lists the gift goods. */
    @Test
    fun newMemberGiftPageListsTheGifts() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(NewGiftActivity::class.java).setup().get()
        TestSupport.waitFor { (screen.recyclerView.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, screen.recyclerView.adapter!!.itemCount)
    }

    /** Job V10: the savings dialog sums what each member discount saved. */
    @Test
    fun savingsDialogShowsTheTotalSaved() {
        TestSupport.server()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = SaveCalcDialog()
        dialog.setReduceInfos(listOf(MemberReduceInfo("", "1", "Member prices", 1250L), MemberReduceInfo("", "2", "Free delivery", 1000L)))
        dialog.setPercent(80.0)
        dialog.show(main.supportFragmentManager, "save")
        TestSupport.waitFor { dialog.view != null }
        val total = dialog.requireView().findViewById<TextView>(R.id.tv_save_total_amount).text.toString()
        assertTrue(total, total.endsWith("22.50"))
        assertEquals(2, dialog.requireView().findViewById<RecyclerView>(R.id.rv_save_detail).adapter!!.itemCount)
    }
}
