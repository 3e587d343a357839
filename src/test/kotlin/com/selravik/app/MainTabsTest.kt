/*
 * Opens the main screen against the stub server, waits for the fragment tagged "0", switches to
 * the category tab and checks that fragment "1" shows while "0" is hidden rather than removed. No
 * login is made, so the cart tab starts the login screen instead of showing a tab.
 */
package com.selravik.app

import android.widget.RadioButton
import com.selravik.user.ui.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job L5: the main screen opens on its home tab; other tabs switch, the cart asks for login first. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    @Test
    fun tabsSwitchAndCartAsksForLogin() {
        TestSupport.server()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = main.supportFragmentManager
        TestSupport.waitFor { fragments.findFragmentByTag("0") != null }
        main.findViewById<RadioButton>(R.id.radio_button_category).performClick()
        TestSupport.waitFor { fragments.findFragmentByTag("1")?.isVisible == true }
        assertTrue(fragments.findFragmentByTag("0")!!.isHidden)
        main.findViewById<RadioButton>(R.id.radio_button_cart).performClick()
        assertEquals(LoginActivity::class.java.name, TestSupport.nextStarted(main).component!!.className)
    }
}
