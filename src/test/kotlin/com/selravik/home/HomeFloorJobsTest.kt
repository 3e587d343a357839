package com.selravik.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.family.FamilyFreeGiftActivity
import com.selravik.coupon.MyCouponActivity
import com.selravik.productdetail.ProductDetailActivity
import com.selravik.stubserver.FamilyHandlers
import com.selravik.stubserver.Json
import com.selravik.seckill.SecKillActivity
import com.selravik.vip.VipActivity
import com.selravik.vip.dialog.SaveCalcDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

/** Jobs H6-H9: the floors that fetch their own data, each on a floor page of the stub server's floors.json. */
@RunWith(RobolectricTestRunner::class)
class HomeFloorJobsTest {

    /** The floor page [pageId] opened as /pages/floor, once its floors are in the list. */
    private fun openFloorPage(pageId: String): HomeSecondActivity {
        val page = Robolectric.buildActivity(HomeSecondActivity::class.java, Intent().putExtra("pageId", pageId)).setup().get()
        TestSupport.waitFor { (page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.homeRv)?.adapter?.itemCount ?: 0) > 0 }
        return page
    }

    /** The texts the page's floor list shows, laid out tall enough for every floor. */
    private fun shownTexts(page: HomeSecondActivity) = TestSupport.shownTexts(page.findViewById(R.id.homeRv))

    private fun clickText(page: HomeSecondActivity, text: String) = TestSupport.clickText(page.findViewById(R.id.homeRv), text)

    /** Job H6: a logged-in user taps the red packet: the coupon is received and the packet shows as received. */
    @Test
    fun redPacketTapReceivesTheCoupon() {
        TestSupport.login(TestSupport.server())
        val page = openFloorPage("redpacket")
        shownTexts(page)
        val packet = page.findViewById<ImageView>(R.id.ivRedPacket)
        assertEquals(255, packet.imageAlpha)
        packet.performClick()
        TestSupport.waitFor { shownTexts(page).isEmpty() && page.findViewById<ImageView>(R.id.ivRedPacket).imageAlpha == 128 }
        assertEquals("领取成功", (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString())
    }

    /** Job H6: a packet already received shows as received when the page opens again, and a tap then opens my coupons. */
    @Test
    fun receivedRedPacketOpensMyCoupons() {
        TestSupport.login(TestSupport.server())
        val first = openFloorPage("redpacket")
        shownTexts(first)
        first.findViewById<ImageView>(R.id.ivRedPacket).performClick()
        TestSupport.waitFor { shownTexts(first).isEmpty() && first.findViewById<ImageView>(R.id.ivRedPacket).imageAlpha == 128 }
        val again = openFloorPage("redpacket")
        TestSupport.waitFor { shownTexts(again).isEmpty() && again.findViewById<ImageView>(R.id.ivRedPacket).imageAlpha == 128 }
        again.findViewById<ImageView>(R.id.ivRedPacket).performClick()
        assertEquals(MyCouponActivity::class.java.name, TestSupport.nextStartedByApp().component!!.className)
    }

    /** Job H7: today's benefit coupons are listed; a tap receives one, which then shows its validity dates. */
    @Test
    fun dayCouponTapReceivesTodaysCoupon() {
        TestSupport.login(TestSupport.server())
        val page = openFloorPage("daycoupon")
        TestSupport.waitFor { shownTexts(page).containsAll(listOf("Fruit 5 off", "Snacks 2 off", "Orders over 49")) }
        clickText(page, "Fruit 5 off")
        TestSupport.waitFor { !shownTexts(page).contains("Orders over 49") }
        assertTrue(shownTexts(page).contains("Orders over 19"))
        assertEquals("领取成功", (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString())
    }

    /** Job H8: the flash-sale strip shows the running session's goods at their flash prices and opens that session. */
    @Test
    fun seckillStripOpensTheRunningFlashSale() {
        TestSupport.server()
        val page = openFloorPage("seckill")
        TestSupport.waitFor { shownTexts(page).contains("¥9.90") }
        page.findViewById<View>(R.id.secKillRoot).performClick()
        val next = TestSupport.nextStarted(page)
        assertEquals(SecKillActivity::class.java.name, next.component!!.className)
        assertEquals("801", next.getStringExtra("promoid"))
    }

    /** Job H8: tapping a good of the strip opens that session too: the goods grid hands its touches to the strip. */
    @Test
    fun seckillGoodTapOpensTheRunningFlashSale() {
        TestSupport.server()
        val page = openFloorPage("seckill")
        TestSupport.waitFor { shownTexts(page).contains("¥9.90") }
        val grid = page.findViewById<RecyclerView>(R.id.spikeRv)
        val good = grid.getChildAt(0)
        val x = good.left + good.width / 2f
        val y = good.top + good.height / 2f
        val now = android.os.SystemClock.uptimeMillis()
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        val next = TestSupport.nextStarted(page)
        assertEquals(SecKillActivity::class.java.name, next.component!!.className)
        assertEquals("801", next.getStringExtra("promoid"))
    }

    /** Job H9: the free-order card shows this period's progress, unlocked and used cards and the card values. */
    @Test
    fun freeOrderCardShowsTheUsersProgress() {
        TestSupport.login(TestSupport.server())
        val page = openFloorPage("freeorder")
        TestSupport.waitFor { shownTexts(page).contains("本月已完成2单 | 解锁3张免单卡 | 已使用1张") }
        val texts = shownTexts(page)
        assertTrue(texts.toString(), texts.containsAll(listOf("价值29.90元", "(上个周期已完成1单)", "第3单")))
    }

    /** Job H10: a member's card shows the user (a long nick cut to six characters), the family slots and what the member saved in all (12.50 + 8.00). */
    @Test
    fun memberCardShowsTheMembersSavings() {
        TestSupport.login(TestSupport.server())
        // The card's packets shake for ever (the animation restarts when it ends), so frames are
        // not run on their own here: the list is laid out by hand.
        ShadowChoreographer.setPaused(true)
        val page = openFloorPage("membercard")
        TestSupport.waitFor { shownTexts(page).contains("累计已省：20.50") }
        assertTrue(shownTexts(page).toString(), shownTexts(page).contains("添加家人"))
        // A nick longer than six characters shows its first six and "...".
        assertEquals("Test U...", page.findViewById<TextView>(R.id.tv_member_name).text.toString())
    }

    /** Job H10: a tap on the member's savings opens the calculator, which lists each saving. */
    @Test
    fun memberSavingsOpenTheCalculator() {
        TestSupport.login(TestSupport.server())
        ShadowChoreographer.setPaused(true)
        val page = openFloorPage("membercard")
        TestSupport.waitFor { shownTexts(page).contains("累计已省：20.50") }
        clickText(page, "累计已省：20.50")
        page.supportFragmentManager.executePendingTransactions()
        val dialog = page.supportFragmentManager.findFragmentByTag("save_calc_dialog") as SaveCalcDialog
        assertEquals(2, dialog.requireView().findViewById<RecyclerView>(R.id.rv_save_detail).adapter!!.itemCount)
    }

    /** Job H11: the member floor shows each tab's member-price goods; a tap on one opens the member rights at the member-price right. */
    @Test
    fun memberFloorGoodsOpenTheirRight() {
        TestSupport.server()
        val page = openFloorPage("member")
        fun tabs() = page.supportFragmentManager.fragments.filterIsInstance<HomeMemberFragment>()
        TestSupport.waitFor { shownTexts(page).isNotEmpty() && tabs().size == 2 && tabs().all { it.rightsList != null && it.adapter!!.data.isNotEmpty() } }
        val texts = shownTexts(page)
        assertTrue(texts.toString(), texts.containsAll(listOf("¥15.90", "¥29.90")))
        val goods = tabs().first { it.promoType == 1 }.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.homeMemberRv)
        goods.getChildAt(0).performClick()
        val next = TestSupport.nextStarted(page)
        assertEquals(VipActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("rightIndex", -1))
    }

    /** Job H12: a user who has posted no comment yet (comment state 0) sees the member-coupon picture, which opens my coupons. */
    @Test
    fun memberCouponFloorOpensMyCoupons() {
        TestSupport.login(TestSupport.server())
        val page = openFloorPage("membercoupon")
        TestSupport.waitFor { shownTexts(page); page.findViewById<View>(R.id.ivCoupon)?.visibility == View.VISIBLE }
        var v: View? = page.findViewById(R.id.ivCoupon)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        assertEquals(MyCouponActivity::class.java.name, TestSupport.nextStarted(page).component!!.className)
    }

    /** Job H12: with a family gift pack to receive, the gift-tip floor counts the packs waiting and opens the family gift page. */
    @Test
    fun giftTipFloorCountsThePacksToReceive() {
        val server = TestSupport.server()
        TestSupport.login(server)
        FamilyHandlers.store(server.state).family(server.state.userByMobile("13800000001")).tokenRights
            .add(Json.obj("tokenCode", "FAMILY_TOKEN", "tokenName", "Family gift pack", "state", 2, "beginDate", "0", "endDate", "4102444800000"))
        val page = openFloorPage("gifttip")
        TestSupport.waitFor { shownTexts(page).contains("您还有1个礼包待领取") }
        clickText(page, "您还有1个礼包待领取")
        assertEquals(FamilyFreeGiftActivity::class.java.name, TestSupport.nextStarted(page).component!!.className)
    }

    /** Job H12: the first-open floor lists its pool's goods only for a user holding the first-open right. */
    @Test
    fun firstOpenFloorShowsForTheRightsHolder() {
        val server = TestSupport.server()
        TestSupport.login(server)
        FamilyHandlers.store(server.state).family(server.state.userByMobile("13800000001")).tokenRights
            .add(Json.obj("tokenCode", "FIRST_OPEN_TOKEN", "tokenName", "First order", "state", 2, "beginDate", "0", "endDate", "4102444800000"))
        val page = openFloorPage("firstopen")
        TestSupport.waitFor { shownTexts(page).containsAll(listOf("Red Apples", "Navel Oranges 1.5kg", "Baby Spinach 300g")) }
    }

    /** Job H12: without the right the first-open floor is left out of the page. */
    @Test
    fun firstOpenFloorLeftOutWithoutTheRight() {
        TestSupport.login(TestSupport.server())
        val page = Robolectric.buildActivity(HomeSecondActivity::class.java, Intent().putExtra("pageId", "firstopen")).setup().get()
        TestSupport.waitFor { page.findViewById<TextView>(R.id.common_title_view_title_tv).text.toString() == "First order deals" }
        assertTrue(shownTexts(page).toString(), !shownTexts(page).contains("Red Apples"))
    }

    /** Job H13: the promotion floor turns through its pool's goods; a tap opens the good's detail page. */
    @Test
    fun promotionFloorOpensTheGoodsDetail() {
        TestSupport.server()
        val page = openFloorPage("promotion")
        TestSupport.waitFor { shownTexts(page).contains("Red Apples") }
        clickText(page, "Red Apples")
        val next = TestSupport.nextStarted(page)
        assertEquals(ProductDetailActivity::class.java.name, next.component!!.className)
        assertEquals("1001", next.getStringExtra("spuId"))
    }

    /** Job H13: a thematic floor lists its pool's goods. */
    @Test
    fun thematicFloorListsItsPoolsGoods() {
        TestSupport.server()
        val page = openFloorPage("thematic")
        TestSupport.waitFor { shownTexts(page).containsAll(listOf("Mixed Nuts", "Butter Biscuits 400g", "Green Tea 250g")) }
    }
}
