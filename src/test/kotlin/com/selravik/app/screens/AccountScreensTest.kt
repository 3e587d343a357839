/*
 * Robolectric tests that open each account-area activity on a 360×720 dp xxhdpi phone
 * configuration, wait for the stub server's data to arrive, then check through
 * TestSupport.assertReachable that the listed control ids can be reached. All tests share one
 * StubServer, made and logged into in setUp, so every page loads as a signed-in user. Each
 * activity is built with setup() and visible() so its views are laid out before sizes are read.
 * The lottery test also moves the main looper's clock forward so the wheel's timed steps happen.
 */
package com.selravik.app.screens

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.MainActivity
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.address.AddressEditActivity
import com.selravik.app.comm.view.pan.WheelSurfView
import com.selravik.app.evaluation.ui.activity.EvaluationDetailActivity
import com.selravik.app.family.FamilyActivity
import com.selravik.lottery.LotteryActivity
import com.selravik.stubserver.LotteryHandlers
import com.selravik.stubserver.StubServer
import com.selravik.transfer.PhoneTransferActivity
import com.selravik.user.ui.BindNewPhoneActivity
import com.selravik.user.ui.ModifyPhoneActivity
import com.selravik.user.ui.PersonalInformationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Mine, phone, personal info, address, top-up, family, review and lottery pages: their controls have a size and are on screen or a scroll away. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
class AccountScreensTest {
    /**
     * Made fresh before each test; the lottery test also reads its state to fix the next draw.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // A new stub server per test, logged into before any activity is built, so pages that need
        // a user have one from their first request.
        server = TestSupport.server()
        TestSupport.login(server)
    }

    @Test
    fun mineShowsAvatarReviewBlockAndFamilyRows() {
        // visible() attaches the window so views get measured and laid out; without it every width
        // and height would stay zero and no reachability check could pass.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // The profile tab is opened by clicking its radio button, as a user would, rather than by
        // swapping fragments directly.
        main.findViewById<View>(R.id.radio_button_profile).performClick()
        // The safe calls let the check return false while the profile views are not inflated yet,
        // so the wait keeps going until the balance text is exactly 25.
        TestSupport.waitFor { main.findViewById<TextView>(R.id.familyBalance)?.text?.toString() == "25" }
        // The review block is shown only after its own data arrives, so it gets its own wait.
        TestSupport.waitFor { main.findViewById<View>(R.id.evaluationCl).isShown }
        TestSupport.assertReachable(main, R.id.user_image_iv, R.id.evaluationCl, R.id.evaluationBanner, R.id.familyAccountBalance,
            R.id.familyFreightCoupon, R.id.familyGiftPack, R.id.myCoupon, R.id.user_family_ll)
    }

    @Test
    fun phonePagesHaveASubmitButton() {
        val change = Robolectric.buildActivity(ModifyPhoneActivity::class.java).setup().visible().get()
        TestSupport.assertReachable(change, R.id.exist_phone, R.id.et_security_code, R.id.btn_sendMsgCode, R.id.btn_ok)
        // The same activity started with loginWithPhone set to true is expected to ask for a new
        // phone: et_phone is checked in place of exist_phone, and the security hints must be
        // hidden.
        val login = Robolectric.buildActivity(ModifyPhoneActivity::class.java, Intent().putExtra("loginWithPhone", true)).setup().visible().get()
        TestSupport.assertReachable(login, R.id.et_phone, R.id.et_security_code, R.id.btn_ok)
        assertTrue(!login.findViewById<View>(R.id.exist_phone).isShown && !login.findViewById<View>(R.id.security_hints).isShown)
        val bind = Robolectric.buildActivity(BindNewPhoneActivity::class.java).setup().visible().get()
        TestSupport.assertReachable(bind, R.id.et_phone, R.id.et_security_code, R.id.btn_ok)
        // Binding a new phone uses the same phone and code fields and must also hide the security
        // hints.
        assertTrue(!bind.findViewById<View>(R.id.security_hints).isShown)
    }

    @Test
    fun personalInfoShowsAvatarAndRows() {
        val info = Robolectric.buildActivity(PersonalInformationActivity::class.java).setup().visible().get()
        // Waits until the nickname shows the seeded user's name, so the rows hold loaded data when
        // they are measured.
        TestSupport.waitFor { info.findViewById<TextView>(R.id.psNickTv).text.toString() == "Test User" }
        TestSupport.assertReachable(info, R.id.psHeader, R.id.psHeaderIv, R.id.psNick, R.id.psSex, R.id.psBirthday)
    }

    @Test
    fun addressEditOpensTheAreaPicker() {
        // The extra is a String, so the activity has to read it as one; an Int extra under the
        // same key would not be found by getStringExtra.
        val edit = Robolectric.buildActivity(AddressEditActivity::class.java, Intent().putExtra("addressEdit", "0")).setup().visible().get()
        TestSupport.assertReachable(edit, R.id.addressEditTitleName, R.id.addressEditTitlePhone, R.id.addressEditTitleArea,
            R.id.addressEditTitleDetail, R.id.editAddressShowInFamilySwitch)
    }

    @Test
    fun topUpShowsThePriceList() {
        val topUp = Robolectric.buildActivity(PhoneTransferActivity::class.java).setup().visible().get()
        // The pay button carries the amount from the loaded price list, so its exact text marks
        // the page as ready.
        TestSupport.waitFor { topUp.findViewById<TextView>(R.id.payBtn).text.toString() == "微信支付29.90" }
        TestSupport.assertReachable(topUp, R.id.phoneTransferDelete, R.id.addressBook, R.id.priceRv, R.id.phoneTransferExplainCl,
            R.id.discountCouponMoneyLL, R.id.payBtn)
    }

    @Test
    fun familyPageShowsTheAddButton() {
        val family = Robolectric.buildActivity(FamilyActivity::class.java).setup().visible().get()
        // A null adapter counts as zero, so the wait goes on until the list is bound and has a
        // row; itemFamilyIdentity below sits inside a row and needs one.
        TestSupport.waitFor { (family.findViewById<RecyclerView>(R.id.familyList).adapter?.itemCount ?: 0) > 0 }
        TestSupport.assertReachable(family, R.id.familyList, R.id.itemFamilyIdentity, R.id.addFamily, R.id.familyGiftLook)
    }

    @Test
    fun commentDetailShowsItsProductAndAddToCart() {
        // cmtd names the review to open; the wait that follows expects a reviewer name to appear
        // in the page's texts.
        val detail = Robolectric.buildActivity(EvaluationDetailActivity::class.java, Intent().putExtra("cmtd", "700001")).setup().visible().get()
        TestSupport.waitFor { TestSupport.texts(detail.window.decorView).contains("Wang Fang") }
        TestSupport.assertReachable(detail, R.id.evSpu, R.id.ivAddCart)
    }

    @Test
    fun lotteryPrizeShowsItsLookButton() {
        // forceNext is called on this server's lottery store before LotteryActivity is built, so
        // whatever it sets is already in place at the page's first request.
        LotteryHandlers.store(server.state).forceNext(7001, 7102)
        val lottery = Robolectric.buildActivity(LotteryActivity::class.java, Intent().putExtra("eCode", "POST_COMMENT_EVENT")).setup().visible().get()
        // Returns null while no fragment has that tag or its view has not been created yet.
        fun shown(tag: String) = lottery.supportFragmentManager.findFragmentByTag(tag)?.view
        // The wheel spins and the dialogs wait on timers: the clock is moved on while waiting.
        fun waitTicking(done: () -> Boolean) = TestSupport.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() }
        // Keeps ticking until the wheel dialog's fragment has a view.
        waitTicking { shown("luckPan_dialog") != null }
        (shown("luckPan_dialog")!!.findViewById<WheelSurfView>(R.id.luckPan) as ViewGroup).getChildAt(1).performClick()
        // The click starts a spin; the hit dialog appears only after the wheel's timed steps run,
        // so the clock keeps moving while waiting.
        waitTicking { shown("dialog_luck_pan_hit") != null }
        // The wait above ensures a fragment with this tag exists, so the cast does not meet null.
        val hit = lottery.supportFragmentManager.findFragmentByTag("dialog_luck_pan_hit") as DialogFragment
        val look = hit.requireView().findViewById<View>(R.id.luckPanHitLook)
        // The message gives the button's measured size, so a failure shows whether it was hidden
        // or collapsed to zero.
        assertTrue("查看 is ${look.width}x${look.height}", look.isShown && look.width > 0 && look.height > 0)
        // The list must match exactly and in order, so any extra visible text in the dialog also
        // fails the test.
        assertEquals(listOf("5 yuan coupon", "查看"), TestSupport.texts(hit.requireView()))
    }
}
