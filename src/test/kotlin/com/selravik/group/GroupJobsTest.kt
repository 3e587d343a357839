package com.selravik.group

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.comm.SkuInfoFragment
import com.selravik.app.event.wx.WXShareMessage
import com.selravik.app.settlement.dto.request.SkuListBean
import com.selravik.group.adapter.GroupParticipantAdapter
import com.selravik.group.fragment.GroupListFragment
import com.selravik.group.fragment.JoinGroupFragment
import com.selravik.dialog.PromoRuleDialog
import com.selravik.stubserver.PromoHandlers
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs G1, G2, G3: group-buy lists, a group's page and joining it, inviting to my group. */
@RunWith(RobolectricTestRunner::class)
class GroupJobsTest {


    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
    }

    private fun listOfPage(screen: GroupListActivity, index: Int, count: Int): RecyclerView {
        val pager = screen.findViewById<ViewPager>(R.id.groupVp)
        TestSupport.waitFor { (pager.adapter?.count ?: 0) > index }
        pager.currentItem = index
        var list: RecyclerView? = null
        TestSupport.waitFor {
            val page = screen.supportFragmentManager.fragments.filterIsInstance<GroupListFragment>().getOrNull(index)
            list = page?.getRecyclerView()
            (list?.adapter?.itemCount ?: 0) >= count
        }
        layOut(list!!)
        return list!!
    }

    private fun openGroup(groupId: String): Pair<GroupBuyDetailActivity, View> {
        val screen = Robolectric.buildActivity(GroupBuyDetailActivity::class.java, Intent().putExtra("groupId", groupId)).setup().get()
        var join: JoinGroupFragment? = null
        TestSupport.waitFor {
            join = screen.supportFragmentManager.findFragmentById(R.id.fragment_container) as? JoinGroupFragment
            join?.headerView?.text(R.id.btn_action)?.isNotEmpty() == true
        }
        return screen to join!!.headerView
    }

    private fun members(header: View): List<String?> =
        (header.findViewById<RecyclerView>(R.id.participantRv).adapter as GroupParticipantAdapter).data.map { it.headImg }

    /** Job G1: the group-buy page has a tab per template; a tab lists its promotions with price and state. */
    @Test
    fun listShowsTemplateTabsAndTheirPromotions() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(GroupListActivity::class.java).setup().get()
        val list = listOfPage(screen, 0, 2)
        assertEquals(2, screen.findViewById<ViewPager>(R.id.groupVp).adapter!!.count)
        val first = list.getChildAt(0)
        assertTrue(first.text(R.id.tv_rec_title).endsWith("Baby Spinach 300g"))
        assertEquals("¥5.90", first.text(R.id.tv_price))
        assertEquals("3人团", first.text(R.id.tv_sell_count))
        assertEquals("马上拼", first.text(R.id.groupButtonTV))
        assertEquals("已抢完", list.getChildAt(1).text(R.id.groupButtonTV))
    }

    /**
     * Job G2: a gathering group offers "一键参团"; the SKU picker leads to checkout with the group id,
     * and once the group order is placed the page shows the user among the members.
     */
    @Test
    fun joiningGoesToCheckoutAndThenListsTheUser() {
        val server = TestSupport.server()
        val user = TestSupport.login(server)
        var (screen, header) = openGroup("5001")
        assertEquals("一键参团", header.text(R.id.btn_action))
        assertEquals("¥5.90", header.text(R.id.groupPrice))
        assertEquals("再邀请2人，超值商品立马到手", header.text(R.id.inviteNumberTv))
        assertEquals(3, members(header).size)

        header.findViewById<View>(R.id.btn_action).performClick()
        val join = screen.supportFragmentManager.findFragmentById(R.id.fragment_container) as JoinGroupFragment
        var picker: View? = null
        TestSupport.waitFor {
            picker = (join.childFragmentManager.findFragmentByTag("join_group") as? SkuInfoFragment)?.view
            picker?.let { TestSupport.shownTexts(it).contains("3人团") } == true
        }
        // The picker's group button (the SKU with the group's promotion) opens checkout with the group id.
        TestSupport.clickText(picker!!, "3人团")
        val checkout = TestSupport.nextStarted(screen)
        assertEquals("5001", checkout.getStringExtra("groupId"))
        assertEquals("FROM_SKU_PAGE", checkout.getStringExtra("fromSettlement"))
        assertEquals(9001, checkout.getParcelableArrayListExtra<SkuListBean>("skuList")!![0].promotionId)

        // The paid group order adds the user to the group.
        assertNull(PromoHandlers.joinGroup(server.state, "5001", 10001))
        val reopened = openGroup("5001")
        header = reopened.second
        assertEquals("参团成功", header.text(R.id.tvStatus))
        assertEquals("邀请好友参团", header.text(R.id.btn_action))
        assertTrue(members(header).contains(user.headImgUrl))
    }

    /** Job G2: the group's 规则详情 opens the rule the server gives for the group's type. */
    @Test
    fun ruleDetailOpensTheGroupTypesRule() {
        TestSupport.server()
        val (screen, header) = openGroup("5001")
        TestSupport.waitFor { header.text(R.id.tv_group_rules) == "Group buy rules" }
        header.findViewById<View>(R.id.ruleDetail).performClick()
        val join = screen.supportFragmentManager.findFragmentById(R.id.fragment_container) as Fragment
        TestSupport.waitFor {
            val rule = join.childFragmentManager.findFragmentByTag("promo_rule") as? PromoRuleDialog
            rule?.view?.let { TestSupport.shownTexts(it) }?.contains("Invite friends to fill the group within 24 hours. One item per order.") == true
        }
    }

    /** Job G2: a member-only group refuses a non-member with the members-only dialog instead of the picker. */
    @Test
    fun memberOnlyGroupRefusesANonMember() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val (screen, header) = openGroup("5002")
        header.findViewById<View>(R.id.btn_action).performClick()
        val join = screen.supportFragmentManager.findFragmentById(R.id.fragment_container) as JoinGroupFragment
        TestSupport.waitFor { join.childFragmentManager.findFragmentByTag("miss") != null }
        assertNull(join.childFragmentManager.findFragmentByTag("join_group"))
    }

    /** Job G3: in my group the button invites friends; a finished WeChat share shows the invite-success dialog. */
    @Test
    fun memberInvitesFriendsAndSeesTheSuccessDialog() {
        val server = TestSupport.server()
        TestSupport.login(server)
        assertNull(PromoHandlers.joinGroup(server.state, "5001", 10001))
        val (screen, header) = openGroup("5001")
        assertEquals("邀请好友参团", header.text(R.id.btn_action))
        // The button shares to WeChat (its SDK does not run under test); WeChat then reports the result.
        EventBus.getDefault().post(WXShareMessage(0))
        val join = screen.supportFragmentManager.findFragmentById(R.id.fragment_container) as Fragment
        TestSupport.waitFor { join.childFragmentManager.findFragmentByTag("invite_success") != null }
        assertNotNull(join.childFragmentManager.findFragmentByTag("invite_success"))
    }
}
