package com.selravik.coupon

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.family.FamilyFreightCouponActivity
import com.selravik.app.family.FamilyFreightCouponListFragment
import com.selravik.coupon.fragment.MyCouponFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs Q1, Q2 and Q3: my coupons, the goods a coupon applies to, family freight coupons. */
@RunWith(RobolectricTestRunner::class)
class CouponJobsTest {

    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    private fun names(list: RecyclerView, nameId: Int): List<String> = (0 until laidOut(list).childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView>(nameId)?.text?.toString()
    }

    /** The unused-coupons page of my coupons, once loaded. */
    private fun openUnusedCoupons(): Pair<MyCouponActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(MyCouponActivity::class.java).setup().get()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<MyCouponFragment>().first()
        var list: RecyclerView? = null
        TestSupport.waitFor {
            list = page.view?.let { v -> firstRecycler(v) }
            (list?.adapter?.itemCount ?: 0) >= 2
        }
        return screen to list!!
    }

    private fun firstRecycler(v: View): RecyclerView? {
        if (v is RecyclerView) return v
        if (v is android.view.ViewGroup) {
            for (i in 0 until v.childCount) firstRecycler(v.getChildAt(i))?.let { return it }
        }
        return null
    }

    /**
     * Jobs Q1 and Q2: my coupons list the user's unused red packets; using one opens the page of
     * the goods it applies to, which lists that coupon's goods.
     */
    @Test
    fun myCouponsListTheRedPacketsAndOneOpensItsGoods() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val (screen, list) = openUnusedCoupons()
        assertEquals(listOf("Fruit red packet", "New member red packet"), names(list, R.id.tvCouponName))

        list.getChildAt(0).findViewById<View>(R.id.tvToUseCoupon).performClick()
        val intent = TestSupport.nextStarted(screen)
        assertEquals(CouponProductPoolActivity::class.java.name, intent.component!!.className)
        assertEquals("7001", intent.getStringExtra("infoId"))

        val goods = Robolectric.buildActivity(CouponProductPoolActivity::class.java, intent).setup().get()
        val goodsList = goods.findViewById<RecyclerView>(R.id.couponProductRv)
        TestSupport.waitFor { (goodsList.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, goodsList.adapter!!.itemCount)
    }

    /** Job Q1: a new-member red packet cannot be used by a non-member, who is offered the membership. */
    @Test
    fun newMemberRedPacketOffersTheMembership() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val (screen, list) = openUnusedCoupons()
        laidOut(list).getChildAt(1).findViewById<View>(R.id.tvToUseCoupon).performClick()
        TestSupport.waitFor { screen.supportFragmentManager.findFragmentByTag("commonOneDialog") != null }
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    /** Job Q2: a goods page opened without a usable coupon pool id closes. */
    @Test
    fun goodsPageWithoutAPoolIdCloses() {
        TestSupport.server()
        val intent = Intent().putExtra("infoId", "")
        val goods = Robolectric.buildActivity(CouponProductPoolActivity::class.java, intent).setup().get()
        assertTrue(goods.isFinishing)
    }

    /** Job Q2: a goods page opened from a link without any coupon pool id closes instead of crashing. */
    @Test
    fun goodsPageWithoutAnyPoolIdExtraCloses() {
        TestSupport.server()
        val goods = Robolectric.buildActivity(CouponProductPoolActivity::class.java, Intent()).setup().get()
        assertTrue(goods.isFinishing)
    }

    /** Job Q3: the family freight coupons page lists the unused freight coupon; the empty used tab shows its empty view, with no error. */
    @Test
    fun familyFreightCouponsListTheUnusedOnes() {
        val errors = ArrayList<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> errors.add(e) }
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(FamilyFreightCouponActivity::class.java).setup().get()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<FamilyFreightCouponListFragment>().first()
        var list: RecyclerView? = null
        TestSupport.waitFor {
            list = page.view?.let { v -> firstRecycler(v) }
            (list?.adapter?.itemCount ?: 0) > 0
        }
        assertEquals(listOf("Free delivery"), names(list!!, R.id.couponName))
        val used = screen.supportFragmentManager.fragments.filterIsInstance<FamilyFreightCouponListFragment>()[1]
        TestSupport.waitFor { TestSupport.shownTexts(used.requireView()).contains("暂无已使用运费券") }
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(listOf<Throwable>(), errors)
    }
}
