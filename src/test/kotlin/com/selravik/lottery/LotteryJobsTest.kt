package com.selravik.lottery

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.comm.view.pan.LuckPanDialog
import com.selravik.app.comm.view.pan.WheelSurfView
import com.selravik.stubserver.LotteryHandlers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job LT1: the lucky wheel opened by /action/lottery draws on the server and claims the prize. */
@RunWith(RobolectricTestRunner::class)
class LotteryJobsTest {


    /**
     * Waits up to three rounds (the wheel first loads every prize image), moving the clock on so
     * the wheel's animation and the dialogs' delayed steps run.
     */
    private fun waitLong(done: () -> Boolean) {
        val ticking = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() }
        repeat(2) { if (!done()) try { TestSupport.waitFor(ticking) } catch (e: AssertionError) { } }
        TestSupport.waitFor(ticking)
    }

    private fun spin(screen: LotteryActivity): LuckPanDialog {
        waitLong { screen.supportFragmentManager.findFragmentByTag("luckPan_dialog")?.view != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("luckPan_dialog") as LuckPanDialog
        val wheel = dialog.requireView().findViewById<WheelSurfView>(R.id.luckPan)
        // The start button sits in the middle of the wheel.
        (wheel as ViewGroup).getChildAt(1).performClick()
        return dialog
    }

    private fun open(): LotteryActivity =
        Robolectric.buildActivity(LotteryActivity::class.java, Intent().putExtra("eCode", "POST_COMMENT_EVENT")).setup().get()

    /** Job LT1: the hit dialog shows the prize the server drew, and the prize is claimed once. */
    @Test
    fun drawShowsTheServersPrizeAndClaimsIt() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val store = LotteryHandlers.store(server.state)
        store.forceNext(7001, 7102)
        val screen = open()
        spin(screen)
        waitLong { screen.supportFragmentManager.findFragmentByTag("dialog_luck_pan_hit")?.view != null }
        val hit = screen.supportFragmentManager.findFragmentByTag("dialog_luck_pan_hit")!!.requireView()
        assertEquals("5 yuan coupon", hit.findViewById<TextView>(R.id.luckPanHitName).text.toString())
        waitLong { store.recordsOf(10001).firstOrNull()?.received == true }
        assertEquals(7102L, store.recordsOf(10001).single().prizeId)
    }

    /** Job LT1: the "thanks for taking part" slot is a miss: the miss dialog shows and nothing is claimed. */
    @Test
    fun missSlotShowsTheMissDialogAndClaimsNothing() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val store = LotteryHandlers.store(server.state)
        store.forceNext(7001, 7104)
        val screen = open()
        spin(screen)
        waitLong { screen.supportFragmentManager.findFragmentByTag("dialog_luck_pan_hit_fail") != null }
        assertTrue(screen.supportFragmentManager.findFragmentByTag("dialog_luck_pan_hit") == null)
        assertEquals(7104L, store.recordsOf(10001).single().prizeId)
        assertFalse(store.recordsOf(10001).single().received)
    }
}
