/*
 * Covers the help-buy share path on product 1006 as a logged-in user. Once the help data reaches
 * the view model, the promo's share icon opens a dialog. Its friend button leads the server to
 * store an invitation, and the dialog is closed afterwards.
 */
package com.selravik.productdetail

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.stubserver.HelpInvitationHandlers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Inviting friends to help buy from the product page (job P8). */
@RunWith(RobolectricTestRunner::class)
class HelpInviteJobsTest {

    /** Job P8: on a help-buy product the share button's WeChat card asks the server for the user's invitation. */
    @Test
    fun shareCardFetchesTheInvitation() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val page = Robolectric.buildActivity(ProductDetailActivity::class.java, Intent().putExtra("spuId", "1006")).setup().get()
        // The promo text is only set once helpNeedVO arrives, so the assertion waits for it.
        TestSupport.waitFor { page.detailViewModel.helpNeedVO.value != null }
        assertEquals("Half price with 2 friends' help", page.findViewById<TextView>(R.id.helpPromoTv).text.toString())

        page.findViewById<View>(R.id.ivSharePromo).performClick()
        // Takes the most recent dialog Robolectric recorded, which the click is expected to have
        // shown at once.
        val dialog = ShadowDialog.getLatestDialog()!!
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.shareFriend).performClick()
        val invitations = HelpInvitationHandlers.store(server.state).invitations
        // The key starts with the logged-in user's id 10001, and the check is polled because the
        // request runs asynchronously.
        TestSupport.waitFor { invitations.containsKey("10001/9502") }
        assertEquals(false, dialog.isShowing)
    }
}
