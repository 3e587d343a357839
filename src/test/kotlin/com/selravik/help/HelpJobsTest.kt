package com.selravik.help

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        val row = list.getChildAt(0)
        assertEquals("Mixed Nuts", row.text(R.id.iteHelpProductTitle))
        assertEquals("已抢40%", row.text(R.id.tvProgress))
        assertEquals("Free with 3 friends' help", row.text(R.id.itemHelpPepTv))
        row.performClick()
        val product = TestSupport.nextStarted(screen)
        assertEquals("1004", product.getStringExtra("spuId"))
    }
}
