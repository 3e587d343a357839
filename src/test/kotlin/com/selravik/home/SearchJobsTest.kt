package com.selravik.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs S1, S2 and S3: search by word, category and sort; hot words and history; recommendations when nothing is found. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {

    private fun open(intent: Intent = Intent()): SearchActivity {
        TestSupport.server()
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    /** The product titles a list shows, in order, once laid out. */
    private fun titles(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.item_tv_product_title)?.text?.toString() }
    }

    private fun searchFor(screen: SearchActivity, word: String) {
        screen.findViewById<EditText>(R.id.searchEt).setText(word)
        screen.findViewById<View>(R.id.searchClickTv).performClick()
    }

    private fun results(screen: SearchActivity) = screen.findViewById<RecyclerView>(R.id.haveSearchRc)

    /** Job S1: a word two products share (their category, Fruit) lists both. */
    @Test
    fun wordSharedByTwoProductsListsBoth() {
        val screen = open()
        searchFor(screen, "fruit")
        TestSupport.waitFor { (results(screen).adapter?.itemCount ?: 0) == 2 }
        assertEquals(listOf("Red Apples", "Navel Oranges 1.5kg"), titles(results(screen)))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.haveSearchLl).visibility)
    }

    /** Jobs S1 and S3: a word no product has shows the empty state and the recommendation feed instead. */
    @Test
    fun wordNoProductHasShowsEmptyStateAndRecommendations() {
        val screen = open()
        searchFor(screen, "pizza")
        TestSupport.waitFor { screen.findViewById<View>(R.id.searchNoData).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.haveSearchLl).visibility)
        val feed = screen.findViewById<RecyclerView>(R.id.searchRecommendRv)
        TestSupport.waitFor { (feed.adapter?.itemCount ?: 0) > 1 }
        assertTrue(titles(feed).contains("Red Apples"))
    }

    /** Job S1: opened for a category, search lists that category's products; the price tag sorts them by price. */
    @Test
    fun categorySearchSortsByPrice() {
        val screen = open(Intent().putExtra("cid", "2"))
        TestSupport.waitFor { (results(screen).adapter?.itemCount ?: 0) == 3 }
        assertEquals(listOf("Mixed Nuts", "Butter Biscuits 400g", "Green Tea 250g"), titles(results(screen)))
        val sortTags = screen.findViewById<ViewGroup>(R.id.sortTagLl)
        sortTags.getChildAt(2).performClick()
        TestSupport.waitFor { titles(results(screen)).firstOrNull() == "Butter Biscuits 400g" }
        assertEquals(listOf("Butter Biscuits 400g", "Green Tea 250g", "Mixed Nuts"), titles(results(screen)))
    }

    /** Job S2: the hot words come from the server; tapping one searches it and puts it in the history. */
    @Test
    fun hotWordSearchesAndJoinsTheHistory() {
        val screen = open()
        val hot = screen.findViewById<ViewGroup>(R.id.searchHotFlow)
        val word = screen.findViewById<EditText>(R.id.searchEt)
        TestSupport.waitFor { hot.childCount == 3 && word.hint != null }
        assertEquals("apples", word.hint.toString())
        hot.getChildAt(0).findViewById<View>(R.id.searchTag).performClick()
        TestSupport.waitFor { titles(results(screen)) == listOf("Mixed Nuts") }
        screen.findViewById<EditText>(R.id.searchEt).setText("")
        val history = screen.findViewById<ViewGroup>(R.id.searchHistoryFlow)
        assertEquals("nuts", history.getChildAt(0).findViewById<TextView>(R.id.searchTag).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.searchRecordLl).visibility)
    }
}
