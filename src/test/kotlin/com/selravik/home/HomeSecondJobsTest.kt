package com.selravik.home

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.comm.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs H14 and H15: a secondary floor page (/pages/floor?pageId) with its title and its share; a product pool page. */
@RunWith(RobolectricTestRunner::class)
class HomeSecondJobsTest {

    /** Job H14: the page shows the server page's title; sharing it by "copy link" copies the page link with the user's invitation code. */
    @Test
    fun floorPageSharesItsLinkWithTheInvitationCode() {
        TestSupport.login(TestSupport.server())
        val page = Robolectric.buildActivity(HomeSecondActivity::class.java, Intent().putExtra("pageId", "redpacket")).setup().get()
        val share = page.findViewById<View>(R.id.common_title_view_right_iv)
        // The icon shows from the start; the share info it opens comes in an answer of its own.
        val shareInfo = HomeSecondActivity::class.java.getDeclaredField("shareInfo").apply { isAccessible = true }
        TestSupport.waitFor { shareInfo.get(page) != null && page.findViewById<TextView>(R.id.common_title_view_title_tv).text.toString() == "Coupon day" }
        assertEquals(View.VISIBLE, share.visibility)
        share.performClick()
        TestSupport.waitFor { page.supportFragmentManager.findFragmentByTag("share") is ShareDialog }
        val items = (page.supportFragmentManager.findFragmentByTag("share") as ShareDialog).requireView().findViewById<RecyclerView>(R.id.shareItemRv)
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        items.layout(0, 0, 1080, 2000)
        items.getChildAt(2).performClick()
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        TestSupport.waitFor { clipboard.primaryClip != null }
        val link = clipboard.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(link, link.endsWith("/pages/floor?pageId=redpacket&vipInvCode=INV10001"))
    }

    /** Job H14: a page without share info shows no share icon. */
    @Test
    fun floorPageWithoutShareInfoHasNoShareIcon() {
        TestSupport.server()
        val page = Robolectric.buildActivity(HomeSecondActivity::class.java, Intent().putExtra("pageId", "seckill")).setup().get()
        TestSupport.waitFor { page.findViewById<TextView>(R.id.common_title_view_title_tv).text.toString() == "Flash sale" }
        assertEquals(View.GONE, page.findViewById<View>(R.id.common_title_view_right_iv).visibility)
    }

    /** Job H15: the product-pool page (/pages/product/pool?poolId) lists the pool's products under the pool's title. */
    @Test
    fun productPoolListsThePoolsProducts() {
        TestSupport.server()
        val page = Robolectric.buildActivity(HomePoolActivity::class.java, Intent().putExtra("poolId", "2")).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.homePoolRV)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) >= 6 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) texts.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("Red Apples", "Mixed Nuts", "Green Tea 250g")))
        assertEquals("Everyday goods", page.findViewById<TextView>(R.id.common_title_view_title_tv).text.toString())
    }

    /** Job H15: the product list of a pool (/pages/list/product?pId&pT) shows the pool's products under the pool's title. */
    @Test
    fun productListShowsThePoolUnderItsTitle() {
        TestSupport.server()
        val page = Robolectric.buildActivity(ProductPoolActivity::class.java, Intent().putExtra("pId", "7001").putExtra("pT", "1")).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.productPoolRV)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) >= 2 && page.findViewById<TextView>(R.id.common_title_view_title_tv).text.toString() == "Weekend picks" }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) texts.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("Red Apples", "Navel Oranges 1.5kg")) && !texts.contains("Mixed Nuts"))
    }

    /** Opens the floor page [pageId] and lays its list out at 1080 px wide, so its banners make their pages. */
    private fun laidOutPage(pageId: String): HomeSecondActivity {
        TestSupport.server()
        val page = Robolectric.buildActivity(HomeSecondActivity::class.java, Intent().putExtra("pageId", pageId)).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.homeRv)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return page
    }

    /** Job H5: the twin banner turns through its pictures; a tap on the one shown opens that picture's floor page. */
    @Test
    fun twinBannerOpensItsFloorPage() {
        val page = laidOutPage("bannerbrother")
        val banner = page.findViewById<com.bigkoo.convenientbanner.ConvenientBanner<*>>(R.id.homeHgBannerBrother)
        val pager = banner.findViewById<RecyclerView>(R.id.cbLoopViewPager)
        TestSupport.waitFor { pager.childCount > 0 }
        banner.stopTurning()
        val shown = pager.getChildAt(0)
        shown.performClick()
        val next = TestSupport.nextStarted(page)
        assertEquals(HomeSecondActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("seckill", "redpacket")[pager.getChildAdapterPosition(shown) % 2], next.getStringExtra("pageId"))
    }

    /** Job H14: the comment rules page's banner has no route; a tap on it leaves the user on the page. */
    @Test
    fun bannerWithoutRouteStaysOnTap() {
        val page = laidOutPage("386")
        val pager = page.findViewById<android.view.ViewGroup>(R.id.homeHgBanner).getChildAt(0) as android.view.ViewGroup
        TestSupport.waitFor { pager.childCount > 0 }
        pager.getChildAt(0).performClick()
        assertEquals(null, org.robolectric.Shadows.shadowOf(page).nextStartedActivity)
    }
}
