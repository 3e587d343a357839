/*
 * Robolectric tests for the browsing history screen. Each test starts the stub server, logs in,
 * builds activities and polls with TestSupport.waitFor until the asynchronous answers arrive. The
 * first test opens two product pages, so the server records visits for user 10001, then reads,
 * checks and clicks the history list. The second test checks that the empty-page text is shown.
 * rows lays the list out so its rows exist, and find searches the view tree for a text.
 */
package com.selravik.app.browsing

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.productdetail.ProductDetailActivity
import com.selravik.stubserver.ProductHandlers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job U8: the browsing history lists the products the user opened. */
@RunWith(RobolectricTestRunner::class)
class BrowsingJobsTest {



    private fun rows(list: RecyclerView): List<View> {
        // Robolectric gives the list no size of its own, so an exact 1080x5000 pass is made, tall
        // enough to bind every row these tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        // Depth-first search in child order; it returns the first match found.
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Job U8: products opened while logged in show in the history, newest first under a date row, and open again. */
    @Test
    fun openedProductsShowInTheHistory() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val visits = ProductHandlers.store(server.state).browsing
        for (spuId in listOf("1002", "1004")) {
            Robolectric.buildActivity(ProductDetailActivity::class.java, Intent().putExtra("spuId", spuId)).setup()
            // Waiting until this spuId heads the visit list keeps the two visits in order. The
            // read happens under the server.state lock.
            TestSupport.waitFor { synchronized(server.state) { visits[10001L]?.firstOrNull()?.get(0) == spuId.toLong() } }
        }
        val screen = Robolectric.buildActivity(BrowsingHistoryActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.commonRV)
        // Three items: one date row, then the two products.
        TestSupport.waitFor { list.adapter?.itemCount == 3 }
        val shown = rows(list)
        // 1004 was opened last, so it comes first under the date row, and 1002 follows at index 2.
        assertEquals("Mixed Nuts", shown[1].findViewById<TextView>(R.id.tvBrowsingSpuName).text.toString())
        assertEquals("Navel Oranges 1.5kg", shown[2].findViewById<TextView>(R.id.tvBrowsingSpuName).text.toString())
        shown[2].performClick()
        assertEquals("1002", TestSupport.nextStarted(screen).getStringExtra("spuId"))
    }

    /** Job U8: with no history the empty page is shown. */
    @Test
    fun noHistoryShowsTheEmptyPage() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(BrowsingHistoryActivity::class.java).setup().get()
        TestSupport.waitFor { find(screen.window.decorView, "您还没有浏览任何商品")?.isShown == true }
    }
}
