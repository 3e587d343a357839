/*
 * Runs the help-buy list screen against the stub server. One test checks a promotion row and the
 * product launch. The other opens the rules dialog, checks its width and closes it. Rows are read
 * only once the adapter holds at least two items and the list has been measured and laid out. The
 * dialog is reached through ShadowDialog, and its buttons are clicked by their visible text
 * through TestSupport.clickText.
 */
package com.selravik.help

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job B1: the help-buy list (/pages/help-buy/help-buy) shows the running help promotions. */
@RunWith(RobolectricTestRunner::class)
class HelpJobsTest {


    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Job B1: each promotion shows its product, help price and sold share; a tap opens the product. */
    @Test
    fun listShowsHelpPromotionsAndOpensTheProduct() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(HelpListActivity::class.java).setup().get()
        val list = screen.recyclerView
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) >= 2 }
        // An exact width and a tall exact height make the list attach its rows as children, so
        // getChildAt(0) is the first promotion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        val row = list.getChildAt(0)
        assertEquals("Mixed Nuts", row.text(R.id.iteHelpProductTitle))
        // The sold share is shown as a percentage of the promotion's stock.
        assertEquals("已抢40%", row.text(R.id.tvProgress))
        assertEquals("Free with 3 friends' help", row.text(R.id.itemHelpPepTv))
        row.performClick()
        val product = TestSupport.nextStarted(screen)
        // A click on the row opens the product, passing spuId 1004 as a String extra.
        assertEquals("1004", product.getStringExtra("spuId"))
    }

    /** Job B1: 规则 shows the rules in lines across the dialog, and its 知道了 closes it. */
    @Test
    fun rulesOpenAndTheirWordClosesThem() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(HelpListActivity::class.java).setup().get()
        TestSupport.waitFor { (screen.recyclerView.adapter?.itemCount ?: 0) >= 2 }
        TestSupport.clickText(screen.window.decorView, "规则")
        // getLatestDialog returns the most recently created dialog, which is the rules dialog
        // opened by the click above.
        val dialog = ShadowDialog.getLatestDialog()!!
        TestSupport.waitFor { dialog.isShowing }
        val rules = dialog.findViewById<RecyclerView>(R.id.helpDialogRv)
        // The rules list must hold two lines.
        assertEquals(2, rules.adapter!!.itemCount)
        val content = rules.parent as View
        // Each poll advances the main looper by 20 ms so pending layout passes run, until the
        // content view has been laid out.
        TestSupport.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); content.isLaidOut }
        // The content view must have a positive minimum width, and its laid-out width must reach
        // at least that minimum.
        assertTrue(content.minimumWidth > 0 && content.width >= content.minimumWidth)
        TestSupport.clickText(content, "知道了")
        // The check runs right after the click with no wait, so the close button must dismiss the
        // dialog synchronously.
        assertFalse(dialog.isShowing)
    }
}
