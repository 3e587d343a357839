package com.selravik.app.collect

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.comm.util.PackageEnv
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.stubserver.Json
import com.selravik.stubserver.ProductHandlers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicReference

/** Job U9: my favourites list, opening and removing a favourite. */
@RunWith(RobolectricTestRunner::class)
class CollectJobsTest {



    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The first view under [root] showing [text]. */
    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Job U9: the favourites list shows what the user favoured, newest first; a long press removes one. */
    @Test
    fun favouritesAreListedAndOneIsRemoved() {
        val server = TestSupport.server()
        TestSupport.login(server)
        ProductHandlers.store(server.state).favorites[10001L] = mutableListOf(1003L, 1001L)
        val screen = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.commonRV)
        TestSupport.waitFor { list.adapter?.itemCount == 2 }
        val shown = rows(list)
        assertEquals("Baby Spinach 300g", shown[0].text(R.id.tvCollectSpuName))
        assertEquals("Red Apples", shown[1].text(R.id.tvCollectSpuName))
        // The product's picture from the server arrives in its row (HGImageLoaderManager.load through Glide).
        TestSupport.waitFor { shown[0].findViewById<ImageView>(R.id.ivCollectSpu).drawable is BitmapDrawable }
        shown[0].performLongClick()
        TestSupport.waitFor { screen.supportFragmentManager.findFragmentByTag("commonDialog") != null }
        val dialog = (screen.supportFragmentManager.findFragmentByTag("commonDialog") as DialogFragment).dialog!!
        find(dialog.window!!.decorView, "确定")!!.performClick()
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        assertEquals(listOf(1001L), ProductHandlers.store(server.state).favorites[10001L])
    }

    /** Job U9: a picture address with its own query keeps it; the webp format is asked for after it. */
    @Test
    fun pictureAddressKeepsItsQuery() {
        val server = TestSupport.server()
        val asked = AtomicReference<String>()
        server.route("GET", "pic/{name}") { req -> asked.set(req.param("v")); Json.ok(null) }
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val image = ImageView(screen)
        (screen.window.decorView as ViewGroup).addView(image, 120, 120)
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(image, server.baseUrl() + "pic/a.png?v=2").build())
        TestSupport.waitFor { asked.get() != null }
        assertEquals("2", asked.get())
    }

    /** Job U9: a row opens its product. */
    @Test
    fun aFavouriteOpensItsProduct() {
        val server = TestSupport.server()
        TestSupport.login(server)
        ProductHandlers.store(server.state).favorites[10001L] = mutableListOf(1004L)
        val screen = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.commonRV)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        rows(list)[0].performClick()
        assertEquals("1004", TestSupport.nextStarted(screen).getStringExtra("spuId"))
    }

    /** Job U9: without favourites the empty page invites the user to go shopping. */
    @Test
    fun noFavouritesShowsTheEmptyPage() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        TestSupport.waitFor { find(screen.window.decorView, "您还没有收藏任何商品")?.isShown == true }
    }

    /** Job U9: when the server cannot be reached the error page is shown. */
    @Test
    fun unreachableServerShowsTheErrorPage() {
        val server = TestSupport.server()
        TestSupport.login(server)
        PackageEnv.setEnvironment(false, "http://127.0.0.1:1/")
        val screen = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        TestSupport.waitFor { find(screen.window.decorView, "哦吼，网络不太顺畅哦～\n请检查您的网络")?.isShown == true }
    }
}
