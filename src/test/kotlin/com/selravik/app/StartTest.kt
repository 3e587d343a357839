package com.selravik.app

import android.content.Intent
import android.os.Looper
import android.view.View
import com.selravik.SelectUrlActivity
import com.selravik.app.comm.sp.SPApi
import com.selravik.app.comm.util.PackageEnv
import com.selravik.commonlib.network.hg.HGConstant
import com.selravik.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs L1 and L2: the launcher picks the environment, the launch screen fetches its config and leaves for home. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer().start(0)
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [done] holds, while the app's background requests answer. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    @Test
    fun launcherSetsTheEnvironmentAndOpensTheLaunchScreen() {
        val picker = Robolectric.buildActivity(SelectUrlActivity::class.java).setup().get()
        picker.findViewById<View>(R.id.selectUrlProduct).performClick()
        assertEquals("https://api.mall.example/", HGConstant.BASE_URL)
        assertEquals(LaunchActivity::class.java.name, shadowOf(picker).nextStartedActivity.component!!.className)
        assertTrue(picker.isFinishing)
    }

    @Test
    fun launchScreenFetchesHomeTabsAndLeavesForTheAdOrHome() {
        PackageEnv.setEnvironment(false, server.baseUrl())
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        var next: Intent? = null
        waitFor { next = next ?: shadowOf(launch).nextStartedActivity; next != null }
        val target = next!!.component!!.className
        assertTrue(target, target == MainActivity::class.java.name || target == AdActivity::class.java.name)
        waitFor { SPApi.getAppPrefs().homeTabConfig != null }
        assertNotNull(SPApi.getAppPrefs().homeTabConfig)
    }
}
