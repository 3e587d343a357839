package com.selravik.seckill

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.seckill.widget.KillProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Job SK1: the flash-sale screen lists its sessions as tabs and each session's goods. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SecKillJobsTest {


    /** The rows (after the header) of the session page at [index], once loaded. */
    private fun rows(screen: SecKillActivity, index: Int, count: Int): List<View> {
        val pager = screen.findViewById<ViewPager>(R.id.vp_sec_kill)
        TestSupport.waitFor { (pager.adapter?.count ?: 0) > index }
        pager.currentItem = index
        var list: RecyclerView? = null
        TestSupport.waitFor {
            val page = (screen.fragments!![index] as SecKillFragment).view
            list = page?.findViewById(R.id.ry_sec_kill)
            (list?.adapter?.itemCount ?: 0) == count + 1
        }
        list!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list!!.layout(0, 0, 1080, 5000)
        return (1..count).map { list!!.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Job SK1: the running session shows its goods with sale price, list price and remaining stock. */
    @Test
    fun runningSessionListsGoodsWithSalePriceAndStock() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(SecKillActivity::class.java).setup().get()
        val rows = rows(screen, 0, 3)
        assertEquals("Red Apples", rows[0].text(R.id.tv_product_name))
        assertEquals("¥9.90", rows[0].text(R.id.tv_kill_price))
        assertEquals("¥19.90", rows[0].text(R.id.tv_original_price))
        assertEquals("Only 15 left", rows[0].text(R.id.tv_kill_progress))
        assertEquals("去抢购", rows[0].text(R.id.tv_to_kill))
        assertEquals("已售罄", rows[1].text(R.id.tv_to_kill))
        assertEquals("Sold out", rows[1].text(R.id.tv_kill_progress))
        // The sold share's bar shades from its first colour at the left to its last at the share's end.
        val bar = rows[0].findViewById<KillProgressView>(R.id.progress_kill)
        val picture = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(picture))
        val end = (bar.width * bar.progress / bar.maxProgress) - bar.height
        assertTrue(Color.green(picture.getPixel(bar.height, bar.height / 2)) > Color.green(picture.getPixel(end, bar.height / 2)))
    }

    /** Job SK1: a session that has not begun counts down to its start and its goods cannot be bought yet. */
    @Test
    fun upcomingSessionCountsDownAndWaits() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(SecKillActivity::class.java).setup().get()
        val rows = rows(screen, 1, 1)
        assertEquals("即将开始", rows[0].text(R.id.tv_to_kill))
        val header = (screen.fragments!![1] as SecKillFragment).headerView
        assertEquals("距开始", header.findViewById<TextView>(R.id.tv_kill_status).text.toString())
    }
}
