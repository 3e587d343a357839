package com.selravik.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.MainActivity
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.TestSupport.clickText
import com.selravik.app.TestSupport.shownTexts
import com.selravik.app.family.FamilyActivity
import com.selravik.categories.CategoriesActivity
import com.selravik.news.MessageCenterActivity
import com.selravik.search.SearchActivity
import com.selravik.user.ui.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs H1, H2, H3, H4 and H5: the home tab's floor page, its channel tabs and its floor taps. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /** The main screen on its home tab, once the home floors are in the list. */
    private fun openHome(loggedIn: Boolean = false): MainActivity {
        val server = TestSupport.server()
        if (loggedIn) TestSupport.login(server)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitFor { (main.findViewById<RecyclerView>(R.id.homeRv)?.adapter?.itemCount ?: 0) > 0 }
        return main
    }

    /** Job H1: the home tab shows the server's home page floors: menu entries and the hot-picks pool's products. */
    @Test
    fun homeTabShowsTheServerHomePageFloors() {
        val main = openHome()
        val texts = shownTexts(main.findViewById(R.id.homeRv))
        assertTrue(texts.toString(), texts.containsAll(listOf("Fruit", "Vegetables", "Snacks", "Drinks", "Categories")))
        assertTrue(texts.toString(), texts.containsAll(listOf("Mixed Nuts", "Red Apples", "Green Tea 250g", "Navel Oranges 1.5kg")))
    }

    /** Job H4: below the floors the endless recommendations list the recommended products. */
    @Test
    fun homeEndsWithRecommendations() {
        val main = openHome()
        TestSupport.waitFor { shownTexts(main.findViewById(R.id.homeRv)).contains("Butter Biscuits 400g") }
    }

    /** Job H5: tapping a menu floor entry opens its route: the Fruit entry opens search in category 11. */
    @Test
    fun menuEntryOpensItsRoute() {
        val main = openHome()
        clickText(main.findViewById(R.id.homeRv), "Fruit")
        val next = TestSupport.nextStarted(main)
        assertEquals(SearchActivity::class.java.name, next.component!!.className)
        assertEquals("11", next.getStringExtra("cid"))
    }

    /** Job H2: a channel tab loads that channel's page in place of the home floors. */
    @Test
    fun channelTabShowsItsOwnPage() {
        val main = openHome()
        clickText(main.findViewById(R.id.indicatorHome), "Pantry")
        TestSupport.waitFor { shownTexts(main.findViewById(R.id.homeRv)).contains("Butter Biscuits 400g") }
        val texts = shownTexts(main.findViewById(R.id.homeRv))
        assertTrue(texts.toString(), !texts.contains("Fruit") && !texts.contains("Red Apples"))
    }

    /** Job H3: the header's search box, category, family and messages entries open search, categories, the family page and the message centre. */
    @Test
    fun headerEntriesOpenTheirScreens() {
        val main = openHome(loggedIn = true)
        val opened = listOf(R.id.homeSearch, R.id.ivCategory, R.id.homeFamilyLl, R.id.homeMessage).map {
            main.findViewById<View>(it).performClick()
            TestSupport.nextStarted(main).component!!.className
        }
        assertEquals(listOf(SearchActivity::class.java.name, CategoriesActivity::class.java.name, FamilyActivity::class.java.name, MessageCenterActivity::class.java.name), opened)
    }

    /** Job H3: not logged in, the header's family entry opens the login screen instead. */
    @Test
    fun familyEntryAsksToLogIn() {
        val main = openHome()
        main.findViewById<View>(R.id.homeFamilyLl).performClick()
        assertEquals(LoginActivity::class.java.name, TestSupport.nextStarted(main).component!!.className)
    }
}
