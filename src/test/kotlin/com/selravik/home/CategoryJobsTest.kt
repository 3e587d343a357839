package com.selravik.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.categories.CategoriesActivity
import com.selravik.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs C1 and C2: the categories page shows each category's own sub-categories, and a tap searches that category. */
@RunWith(RobolectricTestRunner::class)
class CategoryJobsTest {

    private fun texts(root: View): List<String> {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 8000)
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun clickText(root: View, text: String) {
        texts(root)
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View? = find(root) ?: throw AssertionError("no view shows $text")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** Job C1: the first category's blocks show first; choosing another category shows its own. */
    @Test
    fun eachCategoryShowsItsOwnSubCategories() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(CategoriesActivity::class.java).setup().get()
        val content = screen.findViewById<RecyclerView>(R.id.categoriesContentRv)
        TestSupport.waitFor { texts(content).contains("Apples") }
        assertTrue(texts(content).containsAll(listOf("Fruit", "Apples", "Citrus", "Vegetables", "Greens")))
        clickText(screen.findViewById(R.id.categoriesOneRv), "Pantry")
        TestSupport.waitFor { texts(content).contains("Nuts") }
        val pantry = texts(content)
        assertTrue(pantry.toString(), pantry.containsAll(listOf("Snacks", "Nuts", "Biscuits")) && !pantry.contains("Apples"))
    }

    /** Job C2: tapping a sub-category opens search for it, which lists only that category's products. */
    @Test
    fun subCategoryTapListsItsProducts() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(CategoriesActivity::class.java).setup().get()
        val content = screen.findViewById<RecyclerView>(R.id.categoriesContentRv)
        TestSupport.waitFor { texts(content).contains("Citrus") }
        clickText(content, "Citrus")
        val next = TestSupport.nextStarted(screen)
        assertEquals(SearchActivity::class.java.name, next.component!!.className)
        val search = Robolectric.buildActivity(SearchActivity::class.java, next).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.haveSearchRc)
        TestSupport.waitFor { (results.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Navel Oranges 1.5kg"), texts(results).filter { it.startsWith("Navel") || it.startsWith("Red") })
        assertEquals(1, results.adapter!!.itemCount)
    }
}
