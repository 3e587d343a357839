/*
 * Exercises the exchange-code screen and its records page against the stub server. redeem types a
 * code and presses the exchange button. Outcomes are read from three places: the success dialog's
 * fragment tag, the latest toast, and PromoHandlers' redemption store on the server state.
 * Redemptions accumulate in that store, so a refused second redemption of the same code shows as
 * the count staying at one.
 */
package com.selravik.exchange

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.stubserver.PromoHandlers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs X1 and X2: redeeming an exchange code (once) and listing the redemptions. */
@RunWith(RobolectricTestRunner::class)
class ExchangeJobsTest {


    /**
     * Reads a toast built with a custom TextView first, then falls back to the text of a plain
     * toast, so either kind is returned.
     */
    private fun lastToast(): String? =
        (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

    /**
     * setText replaces the field's content, and the click submits whatever the field then holds.
     */
    private fun redeem(screen: ExchangeCodeActivity, code: String) {
        screen.findViewById<EditText>(R.id.exchangeCodeEt).setText(code)
        screen.findViewById<View>(R.id.exchangeCodeTv).performClick()
    }

    /** Job X1: a seeded code redeems once (success dialog, field cleared), then the server refuses it. */
    @Test
    fun seededCodeRedeemsOnceThenIsRefused() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(ExchangeCodeActivity::class.java).setup().get()
        redeem(screen, "HG2024GIFT")
        // Waiting for the success dialog's tag covers the asynchronous redemption request.
        TestSupport.waitFor { screen.supportFragmentManager.findFragmentByTag("exchange_code_success") != null }
        // A successful redemption clears the code field.
        assertEquals("", screen.findViewById<EditText>(R.id.exchangeCodeEt).text.toString())
        assertEquals(1, PromoHandlers.store(server.state).redemptions.size)

        redeem(screen, "HG2024GIFT")
        // The second attempt is refused by the server with a toast and adds no redemption to the
        // store.
        TestSupport.waitFor { lastToast() == "兑换码已被使用" }
        assertEquals(1, PromoHandlers.store(server.state).redemptions.size)
    }

    /** Job X1: a blank code is refused on the screen, before any login or request. */
    @Test
    fun blankCodeIsRefusedWithoutARequest() {
        // There is deliberately no login here: a blank code must be stopped before any login
        // prompt or request.
        val server = TestSupport.server()
        val screen = Robolectric.buildActivity(ExchangeCodeActivity::class.java).setup().get()
        // Spaces only, so the screen must treat the code as blank.
        redeem(screen, "   ")
        assertEquals("请输入兑换码", lastToast())
        // No activity starts, so no login page opened either.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertTrue(PromoHandlers.store(server.state).redemptions.isEmpty())
    }

    /** Job X2: the records page, opened from the exchange screen's title, lists the redeemed code. */
    @Test
    fun recordsListTheRedeemedCode() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = Robolectric.buildActivity(ExchangeCodeActivity::class.java).setup().get()
        redeem(screen, "HGCOUPON5")
        // Waits on the server's store rather than the UI, so the records page opens only after the
        // redemption exists.
        TestSupport.waitFor { PromoHandlers.store(server.state).redemptions.isNotEmpty() }
        screen.findViewById<View>(R.id.common_title_view_right_tv).performClick()
        val intent = TestSupport.nextStarted(screen)
        assertEquals(ExchangeRecordingActivity::class.java.name, intent.component!!.className)

        val records = Robolectric.buildActivity(ExchangeRecordingActivity::class.java, intent).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.exchangeRecordingRv)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // measure(0, 0) passes unspecified specs. The fixed layout that follows is what creates
        // the row views read below.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertNotNull(row)
        assertEquals("5 yuan coupon", row.findViewById<TextView>(R.id.exchangeRecordDecs).text.toString())
        assertEquals("5 yuan off", row.findViewById<TextView>(R.id.exchangeRecordMoney).text.toString())
    }
}
