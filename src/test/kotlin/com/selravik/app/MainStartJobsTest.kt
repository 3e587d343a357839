package com.selravik.app

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.robolectric.RuntimeEnvironment
import com.selravik.app.comm.sp.SPApi
import com.selravik.commonlib.utils.DialogManager
import com.selravik.home.CommonDialog
import com.selravik.productdetail.ProductDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs L2 to L7: the splash ad, the privacy agreement, the home popup, deep links and copied codes. */
@RunWith(RobolectricTestRunner::class)
class MainStartJobsTest {

    private fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun startedClass(from: FragmentActivity) = TestSupport.nextStarted(from).component!!.className

    /** Job L2: skipping the ad opens home; tapping it follows its router and leaves for home too. */
    @Test
    fun adSkipOrTapLeavesForHome() {
        TestSupport.server()
        val skipped = Robolectric.buildActivity(AdActivity::class.java, Intent().putExtra("timeStr", "5")).setup().get()
        skipped.findViewById<View>(R.id.adSkip).performClick()
        assertEquals(MainActivity::class.java.name, startedClass(skipped))
        assertTrue(skipped.isFinishing)
        val ad = Intent().putExtra("timeStr", "5").putExtra("router", "/pages/product/detail?spuId=1001")
        val tapped = Robolectric.buildActivity(AdActivity::class.java, ad).setup().get()
        tapped.findViewById<View>(R.id.adIv).performClick()
        val opened = listOf(startedClass(tapped), startedClass(tapped))
        assertTrue(opened.toString(), opened.containsAll(listOf(ProductDetailActivity::class.java.name, MainActivity::class.java.name)))
    }

    /** Job L3: on first run the agreement is asked before anything else; agreeing stores it and starts the app's services. */
    @Test
    fun privacyAgreementComesFirst() {
        TestSupport.server()
        SPApi.getAppPrefs().setPrivacyAgreement(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val agreement = ShadowDialog.getShownDialogs().single { it.isShowing && it.findViewById<View>(R.id.agree) != null }
        agreement.findViewById<View>(R.id.agree).performClick()
        assertTrue(SPApi.getAppPrefs().isPrivacyAgreement())
        // The services start with the storage permission prompt.
        TestSupport.waitFor { main.supportFragmentManager.fragments.any { it is DialogManager.HGConfirmCommDialogFragment } }
    }

    /** Job L4: with storage granted, the server's HOME popup shows once; tapping it opens its route. */
    @Test
    fun homePopupOpensItsRoute() {
        TestSupport.server()
        grantStorage()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var popup: CommonDialog? = null
        TestSupport.waitFor {
            popup = main.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().firstOrNull()
            popup?.view != null
        }
        popup!!.requireView().findViewById<View>(R.id.couponDialogIv).performClick()
        val detail = TestSupport.nextStarted(main)
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1004", detail.getStringExtra("spuId"))
    }

    /** Job L6: a custom-scheme link and an app link each open their page. */
    @Test
    fun deepLinksOpenTheirPages() {
        TestSupport.server()
        grantStorage()
        val scheme = Intent(Intent.ACTION_VIEW, Uri.parse("selravik://open/pages/product/detail?spuId=1002"))
        val byScheme = Robolectric.buildActivity(MainActivity::class.java, scheme).setup().get()
        assertEquals(ProductDetailActivity::class.java.name, startedClass(byScheme))
        val appLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.applink.example/?path=%2Fpages%2Fproduct%2Fdetail&spuId=1003"))
        val byAppLink = Robolectric.buildActivity(MainActivity::class.java, appLink).setup().get()
        val detail = TestSupport.nextStarted(byAppLink)
        assertEquals("1003", detail.getStringExtra("spuId"))
        // An app link naming an internal route, not a /pages/ page, opens nothing.
        val internal = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.applink.example/?path=%2Faddress%2Fmanager%2Flist"))
        val byInternal = Robolectric.buildActivity(MainActivity::class.java, internal).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(byInternal).nextStartedActivity)
    }

    /** Job L6: a link's search word keeps its plus signs, by custom scheme and by app link. */
    @Test
    fun deepLinkSearchWordKeepsItsPlusSigns() {
        TestSupport.server()
        grantStorage()
        val scheme = Intent(Intent.ACTION_VIEW, Uri.parse("selravik://open/pages/search/search?sw=C%2B%2B"))
        val byScheme = Robolectric.buildActivity(MainActivity::class.java, scheme).setup().get()
        assertEquals("C++", TestSupport.nextStarted(byScheme).getStringExtra("sw"))
        val appLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.applink.example/?path=%2Fpages%2Fsearch%2Fsearch&sw=C%2B%2B"))
        val byAppLink = Robolectric.buildActivity(MainActivity::class.java, appLink).setup().get()
        assertEquals("C++", TestSupport.nextStarted(byAppLink).getStringExtra("sw"))
    }

    /** Job L7: a copied &HG..& code is resolved by the server when the app resumes, opened, and cleared. */
    @Test
    fun copiedCodeOpensItsPage() {
        TestSupport.server()
        grantStorage()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "look &HGDEMO1& here"))
        // The app is in the foreground: Robolectric starts no manifest providers, so ProcessLifecycleOwner is set by hand.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.RESUMED
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val detail = TestSupport.nextStarted(main)
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1001", detail.getStringExtra("spuId"))
        assertFalse(clipboard.primaryClip?.getItemAt(0)?.text?.contains("&HG") == true)
    }
}
