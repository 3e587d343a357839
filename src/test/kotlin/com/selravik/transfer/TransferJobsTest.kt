package com.selravik.transfer

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.comm.sp.SPApi
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs R1 and R2: topping up a phone, and picking a family member's number. */
@RunWith(RobolectricTestRunner::class)
class TransferJobsTest {

    private fun orders(state: State): OrderStore = state.area("orders") { OrderStore(it) }

    private fun lastToast(): String? =
        (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

    /** The top-up page with a number filled in (the user's, or the one last topped up), its carrier shown and the first value pre-ordered. */
    private fun openTopUp(): PhoneTransferActivity {
        val screen = Robolectric.buildActivity(PhoneTransferActivity::class.java).setup().get()
        val pay = screen.findViewById<TextView>(R.id.payBtn)
        TestSupport.waitFor {
            screen.findViewById<TextView>(R.id.phoneProvider).text.endsWith("Mobile") && pay.text.toString() == "微信支付29.90"
        }
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.priceRv).adapter!!.itemCount)
        return screen
    }

    /** Job R1: paying a top-up for a family member's number makes an unpaid order for the chosen value (100). */
    @Test
    fun topUpMakesAnUnpaidOrder() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = openTopUp()
        TestSupport.clickText(screen.findViewById(R.id.priceRv), "100元")
        TestSupport.waitFor { screen.findViewById<TextView>(R.id.payBtn).text.toString() == "微信支付99.50" }
        screen.findViewById<EditText>(R.id.phoneTransferEt).setText("13900000002")
        screen.findViewById<View>(R.id.payBtn).performClick()
        val store = orders(server.state)
        TestSupport.waitFor { synchronized(server.state) { store.orders.isNotEmpty() } }
        val order = synchronized(server.state) { store.orders.values.single() }
        assertEquals("SUBMITTED", order.status)
        assertEquals(910100L, order.items.single().skuId)
        assertEquals(9950L, order.paymentAmount)
        TestSupport.waitFor { SPApi.app().transferMobile == "13900000002" }
    }

    /** Job R1: a top-up for a number that is not a valid mobile number is refused before any order. */
    @Test
    fun topUpForAnInvalidNumberIsRefused() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = openTopUp()
        screen.findViewById<EditText>(R.id.phoneTransferEt).setText("2390000000")
        screen.findViewById<View>(R.id.payBtn).performClick()
        assertEquals("请输入有效的手机号码", lastToast())
        TestSupport.waitFor { true }
        synchronized(server.state) { assertTrue(orders(server.state).orders.isEmpty()) }
    }

    /** Job R2: the number book opens the family list; picking a member fills in their number. */
    @Test
    fun pickingAFamilyMemberFillsInTheirNumber() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val screen = openTopUp()
        screen.findViewById<View>(R.id.addressBook).performClick()
        val intent = TestSupport.nextStarted(screen)
        assertEquals(FamilyTransferActivity::class.java.name, intent.component!!.className)

        val family = Robolectric.buildActivity(FamilyTransferActivity::class.java, intent).setup().get()
        val list = family.findViewById<RecyclerView>(R.id.familyTransfer)
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) >= 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(1).performClick()
        assertTrue(family.isFinishing)
        val result = shadowOf(family).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(family).resultCode)

        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, result)
        assertEquals("13900000002", screen.findViewById<EditText>(R.id.phoneTransferEt).text.toString())
    }
}
