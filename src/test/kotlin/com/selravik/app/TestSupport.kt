package com.selravik.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.selravik.app.comm.sp.SPApi
import com.selravik.app.comm.util.PackageEnv
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.HGApiManager
import com.selravik.commonlib.network.HGApiOkHttpClientManager
import com.selravik.commonlib.user.User
import com.selravik.config.ApiServiceProvider
import com.selravik.stubserver.StubServer
import okhttp3.Cookie
import okhttp3.HttpUrl
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Shared by the Robolectric tests: one stub server per test JVM (the app keeps its base URL in
 * statics), seeded afresh for each test, and a main-looper wait while the app's requests answer.
 */
object TestSupport {
    private var running: StubServer? = null

    /** The stub server with fresh state; the app points at it and the privacy agreement is accepted. */
    fun server(): StubServer {
        freshStatics()
        val server = running?.reset() ?: StubServer().start(0).also { running = it }
        PackageEnv.setEnvironment(false, server.baseUrl())
        SPApi.getAppPrefs().setPrivacyAgreement(true)
        return server
    }

    /**
     * The app keeps its HTTP client (with the cookie jar), its cached services and ARouter's context
     * in statics that outlive a test's application; dropping them makes this test's application
     * build its own. The default event bus goes too: an earlier test's pages, never destroyed,
     * would still answer this test's events.
     */
    private fun freshStatics() {
        HGApiOkHttpClientManager.instance = null
        HGApiManager.instance = null
        val cache = ApiServiceProvider::class.java.getDeclaredField("serviceCache\$delegate")
        cache.isAccessible = true
        ((cache.get(ApiServiceProvider) as Lazy<*>).value as MutableMap<*, *>).clear()
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        router.isAccessible = true
        router.set(null, RuntimeEnvironment.getApplication())
        val bus = EventBus::class.java.getDeclaredField("defaultInstance")
        bus.isAccessible = true
        bus.set(null, null)
    }

    /** Runs the main looper until [done] holds (30 s at most). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    /** The next activity [from] starts, waiting for it. */
    fun nextStarted(from: Activity): Intent {
        var next: Intent? = null
        waitFor { next = next ?: shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    /** The next activity started through the application context (ARouter without a context), waiting for it. */
    fun nextStartedByApp(): Intent {
        var next: Intent? = null
        waitFor { next = next ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next!!
    }

    /** Logs the seeded user with this number in, as a login answer would: token cookie and saved user. */
    fun login(server: StubServer, mobile: String = "13800000001"): User {
        val state = server.state
        val account = state.userByMobile(mobile)
        val url = HttpUrl.parse(server.baseUrl())!!
        val userManager = BaseApplication.getInstance().component.userManager
        userManager.cookieJar.saveFromResponse(url, listOf(Cookie.parse(url, "token=" + state.issueToken(account) + "; Path=/")!!))
        val user = Gson().fromJson(account.profile, User::class.java)
        userManager.saveUser(user)
        return user
    }

    /** The texts of the TextViews under [view] that are shown. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Every view under [view] (itself included) with this id. */
    fun findById(view: View, id: Int): List<View> {
        val out = ArrayList<View>()
        if (view.id == id) out.add(view)
        if (view is ViewGroup) (0 until view.childCount).forEach { out.addAll(findById(view.getChildAt(it), id)) }
        return out
    }

    /** Lays [root] out tall enough for every row of its lists, then gives the texts it shows. */
    fun shownTexts(root: View): List<String> {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 20000)
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * Fails unless each view [ids] names is shown in [act]'s window with a size, on the screen or
     * inside a list, pager or scroll view that brings it there, as a finger needs it.
     */
    fun assertReachable(act: Activity, vararg ids: Int) {
        val win = act.window.decorView
        for (id in ids) {
            val name = act.resources.getResourceEntryName(id)
            val v = findById(win, id).firstOrNull { it.isShown } ?: throw AssertionError("$name is not shown")
            assertTrue("$name is ${v.width}x${v.height}", v.width > 0 && v.height > 0)
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            val onScreen = at[1] < win.height && at[1] + v.height > 0 && at[0] < win.width && at[0] + v.width > 0
            val scrolls = generateSequence(v.parent as? View) { it.parent as? View }.any {
                it is android.widget.ScrollView || it is androidx.core.widget.NestedScrollView ||
                    it is android.widget.HorizontalScrollView || it is androidx.recyclerview.widget.RecyclerView ||
                    it is android.widget.AbsListView || it is androidx.viewpager.widget.ViewPager
            }
            assertTrue("$name is off the screen at ${at[0]},${at[1]}", onScreen || scrolls)
        }
    }

    /** Clicks the nearest clickable ancestor of the first view under [root] showing [text]. */
    fun clickText(root: View, text: String) {
        shownTexts(root)
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View? = find(root) ?: throw AssertionError("no view shows $text")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }
}
