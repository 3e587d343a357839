package com.selravik.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.TestSupport.clickText
import com.selravik.app.TestSupport.shownTexts
import com.selravik.categories.CategoriesActivity
import com.selravik.categories.CategoriesFragment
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

    /** Job C1: the first category's blocks show first; choosing another category shows its own. */
    @Test
    fun eachCategoryShowsItsOwnSubCategories() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(CategoriesActivity::class.java).setup().get()
        val content = screen.findViewById<RecyclerView>(R.id.categoriesContentRv)
        TestSupport.waitFor { shownTexts(content).contains("Apples") }
        assertTrue(shownTexts(content).containsAll(listOf("Fruit", "Apples", "Citrus", "Vegetables", "Greens")))
        clickText(screen.findViewById(R.id.categoriesOneRv), "Pantry")
        TestSupport.waitFor { shownTexts(content).contains("Nuts") }
        val pantry = shownTexts(content)
        assertTrue(pantry.toString(), pantry.containsAll(listOf("Snacks", "Nuts", "Biscuits")) && !pantry.contains("Apples"))
    }

    /** Job C1: the categories page keeps one list when it is recreated, as on rotation. */
    @Test
    fun categoriesPageKeepsOneListWhenRecreated() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(CategoriesActivity::class.java).setup().recreate().get()
        assertEquals(1, screen.supportFragmentManager.fragments.count { it is CategoriesFragment })
    }

    /** Job C2: tapping a sub-category opens search for it, which lists only that category's products. */
    @Test
    fun subCategoryTapListsItsProducts() {
        TestSupport.server()
        val screen = Robolectric.buildActivity(CategoriesActivity::class.java).setup().get()
        val content = screen.findViewById<RecyclerView>(R.id.categoriesContentRv)
        TestSupport.waitFor { shownTexts(content).contains("Citrus") }
        clickText(content, "Citrus")
        val next = TestSupport.nextStarted(screen)
        assertEquals(SearchActivity::class.java.name, next.component!!.className)
        val search = Robolectric.buildActivity(SearchActivity::class.java, next).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.haveSearchRc)
        TestSupport.waitFor { (results.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Navel Oranges 1.5kg"), shownTexts(results).filter { it.startsWith("Navel") || it.startsWith("Red") })
        assertEquals(1, results.adapter!!.itemCount)
    }
}
