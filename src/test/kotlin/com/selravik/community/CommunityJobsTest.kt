/*
 * Drives the community screens under Robolectric against the stub server that TestSupport.server()
 * starts, with one test per job step. Each test starts a fresh server, optionally logs in a phone
 * number, and builds the activity with the extras it reads. It then waits for asynchronous loading
 * through TestSupport.waitFor and lays lists out so their rows exist as child views. Launches are
 * checked through TestSupport.nextStarted, and published articles are read back from
 * CommunityHandlers' store on the server state. GalleryPhotos answers queries under the authority
 * gallery.photos, so the album pick in the photo test resolves.
 */
package com.selravik.community

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.community.ui.ChooseSpuFragment
import com.selravik.community.ui.OwnerResearcherFragment
import com.selravik.community.ui.PostResearchActivity
import com.selravik.community.ui.ResearcherChooseSpuActivity
import com.selravik.stubserver.CommunityHandlers
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs M1-M4: talent articles, a researcher's page, a researcher choosing a product and posting. */
@RunWith(RobolectricTestRunner::class)
class CommunityJobsTest {


    /**
     * Throws if the row has no view with this id, so a wrong id fails the test instead of
     * returning empty text.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A RecyclerView creates row views only after measure and layout. The exact 1080 by 5000 pixel
     * box lets the rows the tests index be attached as children, so getChildAt(i) can be compared
     * with adapter position i.
     */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
    }

    /** Job M1: a talent article shows its author and its products; a product opens its detail page. */
    @Test
    fun talentArticleShowsAuthorAndOpensItsProduct() {
        // The server starts before the activity so the first request is answered. No login is
        // needed to read an article.
        TestSupport.server()
        val screen = Robolectric.buildActivity(TalentArticleActivity::class.java, Intent().putExtra("aId", "4005")).setup().get()
        val products = screen.findViewById<RecyclerView>(R.id.rvProducts)
        // Loading is asynchronous, so the test polls until both products of article 4005 are in
        // the adapter before reading any views.
        TestSupport.waitFor { (products.adapter?.itemCount ?: 0) == 2 }
        assertEquals("Leo Wang", screen.findViewById<TextView>(R.id.tvName).text.toString())
        layOut(products)
        assertEquals("Butter Biscuits 400g", products.getChildAt(0).text(R.id.item_tv_product_title))
        // A click on the whole row opens the product page, which receives spuId as a String extra.
        products.getChildAt(0).performClick()
        assertEquals("1005", TestSupport.nextStarted(screen).getStringExtra("spuId"))
    }

    /** Job M2: a researcher's page shows the researcher and their articles, newest first; an article's product opens. */
    @Test
    fun researcherPageListsArticlesAndOneOpens() {
        TestSupport.server()
        // authorId is a Long extra. Researcher 3001 is the author who has articles, unlike 3999
        // below.
        val screen = Robolectric.buildActivity(ResearcherActivity::class.java, Intent().putExtra("authorId", 3001L)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.researcherHeaderRv)
        // The article list and the header name arrive separately, so each is awaited on its own
        // condition.
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        TestSupport.waitFor { screen.findViewById<TextView>(R.id.researcherHeaderName).text.toString() == "Mia Chen" }
        layOut(list)
        // Row 0 must be the newest article. Row 1 carries a product block whose click opens
        // product 1006.
        assertEquals("Out in the orchard", list.getChildAt(0).text(R.id.researcherTitle))
        assertEquals("Green Tea 250g", list.getChildAt(1).text(R.id.researcherSpuTitle))
        list.getChildAt(1).findViewById<View>(R.id.researcherSpu).performClick()
        assertEquals("1006", TestSupport.nextStarted(screen).getStringExtra("spuId"))
    }

    /** Job M2: an author without articles gets the empty view. */
    @Test
    fun researcherWithoutArticlesShowsTheEmptyView() {
        TestSupport.server()
        // Author 3999 has no articles. Waiting for GONE ensures the check runs only after the
        // reply arrived and the list was hidden.
        val screen = Robolectric.buildActivity(ResearcherActivity::class.java, Intent().putExtra("authorId", 3999L)).setup().get()
        TestSupport.waitFor { screen.findViewById<View>(R.id.researcherHeaderRv).visibility == View.GONE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.researcherListEmpty).visibility)
    }

    /** Job M3: a researcher sees their bound products and their own posts; "post" on a product opens the editor. */
    @Test
    fun researcherChoosesAProductAndSeesOwnPosts() {
        val server = TestSupport.server()
        // Login is needed because this page lists the signed-in researcher's own posts.
        TestSupport.login(server, "13800000002")
        val screen = Robolectric.buildActivity(ResearcherChooseSpuActivity::class.java, Intent().putExtra("authorId", 3001L)).setup().get()
        val fragments = screen.supportFragmentManager.fragments
        var spus: RecyclerView? = null
        var posts: RecyclerView? = null
        // The two fragments load independently, so both lists are looked up again on every poll.
        // Waiting ends only when there are two bound products and three posts.
        TestSupport.waitFor {
            spus = fragments.filterIsInstance<ChooseSpuFragment>().firstOrNull()?.view?.findViewById(R.id.researcherSpuRv)
            posts = screen.supportFragmentManager.fragments.filterIsInstance<OwnerResearcherFragment>().firstOrNull()?.view?.findViewById(R.id.researcherHeaderRv)
            spus?.adapter?.itemCount == 2 && posts?.adapter?.itemCount == 3
        }
        layOut(spus!!)
        assertEquals("Red Apples", spus!!.getChildAt(0).text(R.id.spuTitle))
        // The post button on the second bound product, 1006, opens the editor with both ids as
        // Long extras.
        spus!!.getChildAt(1).findViewById<View>(R.id.postResearch).performClick()
        val editor = TestSupport.nextStarted(screen)
        assertEquals(PostResearchActivity::class.java.name, editor.component!!.className)
        assertEquals(3001L, editor.getLongExtra("authorId", -1))
        assertEquals(1006L, editor.getLongExtra("spuId", -1))
    }

    /** Job M4: posting text on a bound product publishes the article and returns to the researcher's page. */
    @Test
    fun researcherPostsAnArticle() {
        val server = TestSupport.server()
        TestSupport.login(server, "13800000002")
        // The editor needs both the author and the bound product. Both are passed as Long extras,
        // unlike the String spuId used by product pages.
        val intent = Intent().putExtra("authorId", 3001L).putExtra("spuId", 1006L)
        val screen = Robolectric.buildActivity(PostResearchActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.et_research).setText("Fresh tea every morning")
        // The title bar's right-hand text view acts as the publish button.
        screen.findViewById<View>(R.id.common_title_view_right_tv).performClick()
        val back = TestSupport.nextStarted(screen)
        assertEquals(ResearcherChooseSpuActivity::class.java.name, back.component!!.className)
        // The article is read straight from the stub server's store, where the newest article is
        // the last element.
        val articles = CommunityHandlers.store(server.state).articles
        val posted: JsonObject = articles.last()
        assertEquals("Fresh tea every morning", posted.get("articleContent").asString)
        assertEquals(3001L, posted.get("authorId").asLong)
        // After publishing, the editor starts the choose-product page and finishes itself.
        assertTrue(screen.isFinishing)
    }

    /** The phone's gallery: one 200 KB photo. */
    class GalleryPhotos : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns the same single row, with display name leaf.jpg and size 200000
         * bytes, whatever the Uri, projection or selection.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("leaf.jpg", 200_000L)) }
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    /** Job M4: a photo of a few hundred KB picked from the album is added to the post. */
    @Test
    fun albumPhotoIsAddedToThePost() {
        val server = TestSupport.server()
        TestSupport.login(server, "13800000002")
        // Registers the provider under gallery.photos, so the Uri handed back as the pick result
        // below resolves to it.
        Robolectric.buildContentProvider(GalleryPhotos::class.java).create("gallery.photos")
        val intent = Intent().putExtra("authorId", 3001L).putExtra("spuId", 1006L)
        val screen = Robolectric.buildActivity(PostResearchActivity::class.java, intent).setup().get()
        val images = screen.findViewById<RecyclerView>(R.id.rv_choose_images)
        // Waits for at least one tile in the image grid. The first child of the last tile is then
        // clicked to open the choose_source dialog.
        TestSupport.waitFor { images.childCount > 0 }
        (images.getChildAt(images.childCount - 1) as ViewGroup).getChildAt(0).performClick()
        // The dialog fragment's view exists only after its transaction runs, so the test waits for
        // it before clicking the album option.
        TestSupport.waitFor { (screen.supportFragmentManager.findFragmentByTag("choose_source") as? DialogFragment)?.view != null }
        screen.supportFragmentManager.findFragmentByTag("choose_source")!!.requireView().findViewById<View>(R.id.tv_album).performClick()
        val pick = TestSupport.nextStarted(screen)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // Hands the picked Uri back as the result of the GET_CONTENT intent. Idling the main
        // looper then lets work posted by the result run before the adapter is checked.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.photos/leaf.jpg")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, (images.adapter as BaseQuickAdapter<*, *>).data.size)
    }

    /** Job M4: an empty post is refused on the screen and nothing is published. */
    @Test
    fun emptyPostIsRefused() {
        val server = TestSupport.server()
        TestSupport.login(server, "13800000002")
        val intent = Intent().putExtra("authorId", 3001L).putExtra("spuId", 1006L)
        val screen = Robolectric.buildActivity(PostResearchActivity::class.java, intent).setup().get()
        // Presses publish with no text and no media.
        screen.findViewById<View>(R.id.common_title_view_right_tv).performClick()
        val toast = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()
        assertEquals("请输入内容或者选择图片/视频", toast)
        // The article count must stay at five, which shows that no post reached the server.
        assertEquals(5, CommunityHandlers.store(server.state).articles.size)
        assertFalse(screen.isFinishing)
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    /** Job M5: the research pool page lists the pool's products page by page. */
    @Test
    fun researchPoolListsItsProducts() {
        TestSupport.server()
        // poolId is passed as a String extra.
        val screen = Robolectric.buildActivity(com.selravik.home.ProductResearchActivity::class.java, Intent().putExtra("poolId", "2")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.productResearchRV)
        // The check accepts six or more items rather than an exact count.
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) >= 6 }
        assertFalse(screen.isFinishing)
    }
}
