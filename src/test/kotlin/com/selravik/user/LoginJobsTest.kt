package com.selravik.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.commonlib.BaseApplication
import com.selravik.stubserver.StubServer
import com.selravik.user.ui.BindNewPhoneActivity
import com.selravik.user.ui.LoginActivity
import com.selravik.user.ui.ModifyPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs U1 to U3: logging in with WeChat or with a phone and SMS code, and changing the bound phone. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private lateinit var server: StubServer
    private val userManager get() = BaseApplication.getInstance().component.userManager

    @Before
    fun setUp() {
        server = TestSupport.server()
    }

    /** The phone login screen, opened from the login screen's bottom dialog as a user opens it. */
    private fun openPhoneLogin(): Pair<LoginActivity, ModifyPhoneActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.toLoginWithPhone).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.loginWithPhone).performClick()
        val intent = TestSupport.nextStarted(login)
        assertTrue(intent.getBooleanExtra("loginWithPhone", false))
        return login to Robolectric.buildActivity(ModifyPhoneActivity::class.java, intent).setup().get()
    }

    private fun centerToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** Job U2: a code is asked for the number, the code the server issued logs the user in. */
    @Test
    fun phoneAndIssuedSmsCodeLogIn() {
        val (login, phone) = openPhoneLogin()
        phone.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        phone.findViewById<View>(R.id.btn_sendMsgCode).performClick()
        TestSupport.waitFor { server.state.smsCode("13800000001") != null }
        // the countdown locks the button while it runs
        TestSupport.waitFor { !phone.findViewById<View>(R.id.btn_sendMsgCode).isEnabled }
        phone.findViewById<EditText>(R.id.et_security_code).setText(server.state.smsCode("13800000001"))
        phone.findViewById<View>(R.id.btn_ok).performClick()
        TestSupport.waitFor { phone.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(phone).resultCode)
        assertTrue(userManager.isLoggedIn)
        assertEquals("Test User", userManager.user.userNick)
        login.onActivityResult(200, Activity.RESULT_OK, null)
        assertTrue(login.isFinishing)
    }

    /** Job U2: a wrong code is refused by the server, an empty number and a short code before any request. */
    @Test
    fun wrongCodeAndEmptyPhoneAreRefused() {
        val (_, phone) = openPhoneLogin()
        phone.findViewById<View>(R.id.btn_sendMsgCode).performClick()
        assertEquals("请输入手机号码", centerToast())
        assertNull(server.state.smsCode(""))

        phone.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        phone.findViewById<View>(R.id.btn_sendMsgCode).performClick()
        TestSupport.waitFor { server.state.smsCode("13800000001") != null }
        phone.findViewById<EditText>(R.id.et_security_code).setText("12345")
        assertFalse(phone.findViewById<View>(R.id.btn_ok).isClickable)
        phone.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals("请输入6位数字验证码", centerToast())
        val wrong = if (server.state.smsCode("13800000001") == "000000") "111111" else "000000"
        phone.findViewById<EditText>(R.id.et_security_code).setText(wrong)
        phone.findViewById<View>(R.id.btn_ok).performClick()
        TestSupport.waitFor { ShadowToast.shownToastCount() > 0 && ShadowToast.getTextOfLatestToast() == "wrong or expired SMS code" }
        assertFalse(phone.isFinishing)
        assertFalse(userManager.isLoggedIn)
    }

    /**
     * Job U1: WeChat's auth answer reaches the login screen as WXEntryActivity hands it over (the
     * "authcode" extra of a new intent); the server logs the bound account in.
     */
    @Test
    fun weChatAuthCodeLogsIn() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        controller.newIntent(Intent(login, LoginActivity::class.java).putExtra("authcode", "WX-AUTH-BOUND"))
        TestSupport.waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(userManager.isLoggedIn)
        assertEquals(10001L, userManager.user.userId)
    }

    /**
     * Job U1: a WeChat account bound to no phone is sent to bind one, with the server's temp code;
     * once a phone is bound, the next WeChat login logs in directly.
     */
    @Test
    fun unboundWeChatAccountBindsPhoneThenLogsInDirectly() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        controller.newIntent(Intent().putExtra("authcode", "WX-AUTH-NEW"))
        val bind = TestSupport.nextStarted(controller.get())
        assertEquals(ModifyPhoneActivity::class.java.name, bind.component!!.className)
        assertTrue(bind.getStringExtra("tempCode")!!.isNotEmpty())
        assertFalse(userManager.isLoggedIn)

        val phone = Robolectric.buildActivity(ModifyPhoneActivity::class.java, bind).setup().get()
        phone.findViewById<EditText>(R.id.et_phone).setText("13900000009")
        phone.findViewById<View>(R.id.btn_sendMsgCode).performClick()
        TestSupport.waitFor { server.state.smsCode("13900000009") != null }
        phone.findViewById<EditText>(R.id.et_security_code).setText(server.state.smsCode("13900000009"))
        phone.findViewById<View>(R.id.btn_ok).performClick()
        TestSupport.waitFor { phone.isFinishing }

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup()
        again.newIntent(Intent().putExtra("authcode", "WX-AUTH-NEW"))
        TestSupport.waitFor { again.get().isFinishing }
        assertEquals(server.state.userByMobile("13900000009").userId, userManager.user.userId)
    }

    /** Job U3: the code sent to the bound phone is checked, then a new number is bound with its own code. */
    @Test
    fun boundPhoneIsChangedToANewNumber() {
        TestSupport.login(server)
        val check = Robolectric.buildActivity(ModifyPhoneActivity::class.java).setup().get()
        assertEquals("当前绑定账号13800000001", check.findViewById<TextView>(R.id.exist_phone).text.toString())
        check.findViewById<View>(R.id.btn_sendMsgCode).performClick()
        TestSupport.waitFor { server.state.smsCode("13800000001") != null }
        check.findViewById<EditText>(R.id.et_security_code).setText(server.state.smsCode("13800000001"))
        check.findViewById<View>(R.id.btn_ok).performClick()
        val next = TestSupport.nextStarted(check)
        assertEquals(BindNewPhoneActivity::class.java.name, next.component!!.className)

        val bind = Robolectric.buildActivity(BindNewPhoneActivity::class.java, next).setup().get()
        bind.findViewById<EditText>(R.id.et_phone).setText("13900000009")
        bind.findViewById<View>(R.id.btn_sendMsgCode).performClick()
        TestSupport.waitFor { server.state.smsCode("13900000009") != null }
        bind.findViewById<EditText>(R.id.et_security_code).setText("12345")
        assertFalse(bind.findViewById<View>(R.id.btn_ok).isClickable)
        bind.findViewById<EditText>(R.id.et_security_code).setText(server.state.smsCode("13900000009"))
        bind.findViewById<View>(R.id.btn_ok).performClick()
        TestSupport.waitFor { bind.isFinishing }
        assertEquals("13900000009", server.state.users[10001L]!!.mobile())
    }
}
