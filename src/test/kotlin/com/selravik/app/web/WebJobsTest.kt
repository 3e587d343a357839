package com.selravik.app.web

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.H5Activity
import com.selravik.app.H5Fragment
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.WebActivity
import com.selravik.app.address.AddressManagerActivity
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.commonlib.network.hg.HGConstant
import com.selravik.commonlib.view.webview.DWebView
import com.selravik.commonlib.view.webview.HGWebView
import com.selravik.stubserver.StubServer
import com.selravik.user.ui.LoginActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.webkit.CookieManager

/** Jobs W1 to W3: H5 pages with their share button, the page's native bridge, agreement pages. */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.server()
    }

    private fun openH5(url: String): Pair<H5Activity, HGWebView> {
        val h5 = Robolectric.buildActivity(H5Activity::class.java, Intent().putExtra("url", url)).setup().get()
        TestSupport.waitFor { (h5.supportFragmentManager.findFragmentById(R.id.act_web_container) as H5Fragment?)?.webView != null }
        return h5 to (h5.supportFragmentManager.findFragmentById(R.id.act_web_container) as H5Fragment).webView!!
    }

    private fun token(): String = BaseApplication.getInstance().component.userManager.cookieJar.token

    /** Taps the title's share button and the sheet's third option (复制链接); gives what the clipboard then holds. */
    private fun copiedLink(h5: H5Activity): String {
        val share = h5.commonTitleView.rightIv
        TestSupport.waitFor { share.visibility == View.VISIBLE }
        share.performClick()
        TestSupport.waitFor { (h5.supportFragmentManager.findFragmentByTag("share") as DialogFragment?)?.view != null }
        val items = (h5.supportFragmentManager.findFragmentByTag("share") as DialogFragment).requireView().findViewById<RecyclerView>(R.id.shareItemRv)
        TestSupport.waitFor { items.findViewHolderForAdapterPosition(2) != null }
        items.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val clipboard = h5.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        return clipboard.primaryClip!!.getItemAt(0).text.toString()
    }

    /** The page's call window._dsbridge.call(name, args), as dsbridge.js makes it. */
    private fun callFromPage(web: HGWebView, name: String, data: String?, callback: String? = null): JSONObject {
        val bridge = shadowOf(web).getJavascriptInterface(DWebView.BRIDGE_NAME) as DWebView.Bridge
        val args = JSONObject().put("data", data ?: JSONObject.NULL)
        callback?.let { args.put("_dscbstub", it) }
        return JSONObject(bridge.call(name, args.toString()))
    }

    /** Job W1: the H5 page loads its URL with the login cookie; its share info gives a share button that copies the link. */
    @Test
    fun h5PageLoadsWithCookieAndSharesLink() {
        val user = TestSupport.login(server)
        val url = "https://h5.shop.example/activity?page=1"
        val (h5, web) = openH5(url)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val token = token()
        assertTrue(CookieManager.getInstance().getCookie(HGConstant.BASE_URL).contains("token=$token"))
        assertEquals(10001L, user.userId)

        assertEquals(url, copiedLink(h5))
    }

    /** Job W1: a game page gets the login token added to its address, after its own query. */
    @Test
    fun gamePageGetsTokenAppended() {
        TestSupport.login(server)
        val (_, web) = openH5(Constants.GAME_DDZ + "/room?seat=2")
        assertEquals(Constants.GAME_DDZ + "/room?seat=2&token=" + token(), shadowOf(web).lastLoadedUrl)
    }

    /** Job W1: a game page's copied link is its own address, without the login token added to it. */
    @Test
    fun gamePageLinkIsCopiedWithoutToken() {
        TestSupport.login(server)
        val url = Constants.GAME_DDZ + "/room?page=1"
        val (h5, _) = openH5(url)
        assertEquals(url, copiedLink(h5))
    }

    /** Job W2: the page asks the bridge for device info, opens a native page and quits. */
    @Test
    fun pageCallsNativeBridge() {
        TestSupport.login(server)
        val (h5, web) = openH5("https://h5.shop.example/activity")
        assertEquals(0, callFromPage(web, "getDeviceInfo", null, "cb1").getInt("code"))
        val js = shadowOf(web).lastEvaluatedJavascript
        assertTrue(js, js.contains("window.cb1(") && js.contains(token()) && js.contains("hasNotch"))

        callFromPage(web, "showRouterPage", JSONObject().put("path", "/address/manager/list").toString())
        assertEquals(AddressManagerActivity::class.java.name, TestSupport.nextStarted(h5).component!!.className)

        callFromPage(web, "showCommonPage", JSONObject().put("pageName", "CallTelephonePage").put("phoneNum", "4001234567").toString())
        val dial = TestSupport.nextStarted(h5)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4001234567", dial.dataString)

        callFromPage(web, "quit", null)
        assertTrue(h5.isFinishing)
    }

    /** Job W2: a page of another host gets device info without the login token. */
    @Test
    fun otherHostPageGetsNoToken() {
        TestSupport.login(server)
        val (_, web) = openH5("https://www.mall.example/activity")
        assertEquals(0, callFromPage(web, "getDeviceInfo", null, "cb1").getInt("code"))
        val js = shadowOf(web).lastEvaluatedJavascript
        assertTrue(js, js.contains("hasNotch") && !js.contains(token()))
    }

    /** Job W2: an unknown bridge method answers an error code and changes nothing. */
    @Test
    fun unknownBridgeMethodAnswersError() {
        val (h5, web) = openH5("https://h5.shop.example/activity")
        assertEquals(-1, callFromPage(web, "noSuchMethod", null).getInt("code"))
        assertFalse(h5.isFinishing)
    }

    /** Job W3: the user agreement link of the login screen opens the agreement in the web screen. */
    @Test
    fun agreementLinkOpensAgreementPage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val policy = login.findViewById<TextView>(R.id.tv_service_policy)
        val text = policy.text as Spanned
        val agreement = text.getSpans(0, text.length, ClickableSpan::class.java).first()
        agreement.onClick(policy)
        val open = TestSupport.nextStartedByApp()
        assertEquals(WebActivity::class.java.name, open.component!!.className)
        val web = Robolectric.buildActivity(WebActivity::class.java, open).setup().get()
        assertEquals("file:////android_asset/selravik_agreement.html", shadowOf(web.webView).lastLoadedUrl)
        assertEquals("用户协议", web.titleView.titleTv.text.toString())
        assertNotNull(web.webView.javaMethod)
    }
}
