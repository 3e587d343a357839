package com.selravik.app

import android.view.View
import com.selravik.SelectUrlActivity
import com.selravik.app.comm.sp.SPApi
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGConstant
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs L1 and L2: the launcher picks the environment, the launch screen fetches its config and leaves for the splash ad. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherSetsTheEnvironmentAndOpensTheLaunchScreen() {
        val picker = Robolectric.buildActivity(SelectUrlActivity::class.java).setup().get()
        picker.findViewById<View>(R.id.selectUrlProduct).performClick()
        assertEquals("https://api.mall.example/", HGConstant.BASE_URL)
        assertEquals(LaunchActivity::class.java.name, shadowOf(picker).nextStartedActivity.component!!.className)
        assertTrue(picker.isFinishing)
    }

    /** The seed's splash ad is running, so the launch screen leaves for it; it loads the home tabs and the membership tips. */
    @Test
    fun launchScreenFetchesHomeTabsAndLeavesForTheAd() {
        TestSupport.server()
        // The launch screen's 3 s fallback runs on real time; a loaded machine must not let it beat the ad.
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        try {
            assertEquals(AdActivity::class.java.name, TestSupport.nextStarted(launch).component!!.className)
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
        TestSupport.waitFor { SPApi.getAppPrefs().homeTabConfig != null }
        assertNotNull(SPApi.getAppPrefs().homeTabConfig)
        // The membership tips Mine's open button and the calculator read ("开通 年省699元").
        TestSupport.waitFor { BaseApplication.getInstance().tips.openMemTips == "年省699元" }
        assertEquals(19900L, BaseApplication.getInstance().tips.yPackValue)
    }
}
