/*
 * Drives the profile screens through Robolectric against the stub server that each test starts
 * fresh, acting as a user would by clicking views and handing activity results back by hand. Most
 * tests log in first, then open the screen under test: the main activity with its profile tab,
 * personal information, or settings. The app's answers come back asynchronously, so every check
 * that depends on a request polls with TestSupport.waitFor instead of asserting at once. Each
 * outcome is checked on both sides: on screen, and in the server's state, which is read from
 * server.state.users under user id 10001.
 */
package com.selravik.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.selravik.app.MainActivity
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.WebActivity
import com.selravik.app.setting.AccountSafeActivity
import com.selravik.app.setting.SettingActivity
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.StubServer
import com.selravik.user.ui.ClipImageActivity
import com.selravik.user.ui.LoginActivity
import com.selravik.user.ui.ModifyNickActivity
import com.selravik.user.ui.PersonalInformationActivity
import com.selravik.user.ui.UserFragment
import org.junit.Assert.assertArrayEquals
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
import java.io.File
import java.net.URL

/** Jobs U4 to U7 and U10 to U12: the profile tab, personal information, nickname, help, log out, settings. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    /**
     * Set again before every test, so no stored user, order or session carries over from one test
     * to the next.
     */
    private lateinit var server: StubServer
    /**
     * Looked up on each access rather than kept in a field, so every read sees the application's
     * current component and its login state.
     */
    private val userManager get() = BaseApplication.getInstance().component.userManager

    @Before
    fun setUp() {
        // Each test gets its own server and state; tests that need a session call
        // TestSupport.login on it afterwards.
        server = TestSupport.server()
    }

    /** The main screen with the profile tab chosen, as a logged-in user opens it. */
    private fun openProfileTab(): Pair<MainActivity, UserFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.radio_button_profile).performClick()
        // Showing the fragment is not immediate, so the test polls until the fragment tagged "4"
        // reports itself visible before returning it.
        TestSupport.waitFor { main.supportFragmentManager.findFragmentByTag("4")?.isVisible == true }
        return main to main.supportFragmentManager.findFragmentByTag("4") as UserFragment
    }

    private fun clickService(fragment: UserFragment, title: String) {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.myServiceRv)
        // The position comes from the adapter's data, not from the views; a missing title gives
        // -1, which has no view holder, so the wait below never succeeds.
        val position = fragment.myServiceAdapter!!.data.indexOfFirst { it.title == title }
        // The row's view holder exists only once the list has laid out that position, so the click
        // waits for it.
        TestSupport.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Job U4: the profile tab shows the user's (shortened) name and the count of unpaid orders. */
    @Test
    fun profileTabShowsUserAndOrderCounts() {
        TestSupport.login(server)
        // The order is created directly in the store while holding the lock on server.state, so no
        // request is handled halfway through the change.
        synchronized(server.state) { server.state.area("orders") { OrderStore(it) }.create(10001L) }
        val (_, user) = openProfileTab()
        val name = user.requireView().findViewById<TextView>(R.id.tv_user_name)
        // "Test User" is nine characters long; the tab keeps six and adds "...", which gives "Test
        // U...".
        TestSupport.waitFor { name.text.toString() == "Test U..." }
        val orders = user.requireView().findViewById<RecyclerView>(R.id.myOrderRv)
        TestSupport.waitFor {
            // With the one order just created, the first order entry's badge reads "1".
            orders.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.orderNum)?.text?.toString() == "1"
        }
        // The second entry has no orders, and its badge is hidden instead of showing zero.
        assertEquals(View.GONE, orders.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.orderNum).visibility)
    }

    /** Job U5: personal information shows the profile; choosing a gender saves it and shows it. */
    @Test
    fun genderIsChosenAndSaved() {
        TestSupport.login(server)
        val info = Robolectric.buildActivity(PersonalInformationActivity::class.java).setup().get()
        TestSupport.waitFor { info.findViewById<TextView>(R.id.psNickTv).text.toString() == "Test User" }
        assertEquals("1990-01-01", info.findViewById<TextView>(R.id.psBirthdayTv).text.toString())
        info.findViewById<View>(R.id.psSex).performClick()
        // The gender dialog's view is created after a fragment transaction, so its buttons are
        // reached only once the fragment tagged "user_sex_choose" has a view.
        TestSupport.waitFor { info.supportFragmentManager.findFragmentByTag("user_sex_choose")?.view != null }
        val dialog = info.supportFragmentManager.findFragmentByTag("user_sex_choose") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.tv_woman).performClick()
        TestSupport.waitFor { info.findViewById<TextView>(R.id.psSexTv).text.toString() == "女" }
        // Choosing the woman's button shows "女" on screen, and the server stores sex as 2.
        assertEquals(2, server.state.users[10001L]!!.profile.get("sex").asInt)
    }

    /** Job U5: a birthday turned to on the picker's wheels (it opens at today) is saved and shown. */
    @Test
    fun birthdayIsChosenAndSaved() {
        TestSupport.login(server)
        val info = Robolectric.buildActivity(PersonalInformationActivity::class.java).setup().get()
        TestSupport.waitFor { info.findViewById<TextView>(R.id.psBirthdayTv).text.toString() == "1990-01-01" }
        info.findViewById<View>(R.id.psBirthday).performClick()
        // The month and day wheels count from zero, so items 4 and 19 are May and the 20th; item
        // 95 of the year wheel is expected to be 1995, so the picked date is 1995-05-20.
        info.findViewById<WheelView>(R.id.year).setCurrentItem(95)
        info.findViewById<WheelView>(R.id.month).setCurrentItem(4)
        info.findViewById<WheelView>(R.id.day).setCurrentItem(19)
        info.findViewById<View>(R.id.tv_finish).performClick()
        // The server's copy is awaited before the label is checked, since the label is expected to
        // change only after the save succeeds.
        TestSupport.waitFor { server.state.users[10001L]!!.profile.get("birth").asString == "1995-05-20" }
        assertEquals("1995-05-20", info.findViewById<TextView>(R.id.psBirthdayTv).text.toString())
    }

    /** Job U5: a photo taken for the avatar is clipped, uploaded and saved as the new avatar, which serves the photo's bytes. */
    @Test
    fun avatarIsUploadedAndSaved() {
        TestSupport.login(server)
        val info = Robolectric.buildActivity(PersonalInformationActivity::class.java).setup().get()
        info.findViewById<View>(R.id.psHeader).performClick()
        // The photo source dialog tagged "user_header_choose" also appears asynchronously, so the
        // wait covers both the fragment and its view.
        TestSupport.waitFor { (info.supportFragmentManager.findFragmentByTag("user_header_choose") as? DialogFragment)?.view != null }
        info.supportFragmentManager.findFragmentByTag("user_header_choose")!!.requireView().findViewById<View>(R.id.tv_camera).performClick()
        val camera = TestSupport.nextStarted(info)
        // The camera is a stand-in that takes no picture: the result is the one its confirm button sends.
        val file = File(info.cacheDir, "shot.png")
        // An 8 by 8 PNG written to the cache gives the flow a real image file to pass along.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val shot = Photo("shot.png", Uri.fromFile(file), file.path, 0L, 8, 8, file.length(), 0L, "image/png")
        // The camera's result goes straight to the waiting activity through its shadow; the app
        // then starts the clip screen with it.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("camera_result", shot))
        val clip = TestSupport.nextStarted(info)
        assertEquals(ClipImageActivity::class.java.name, clip.component!!.className)
        // The clip screen's answer is faked the same way, by returning the same file's path under
        // "result_path".
        shadowOf(info).receiveResult(clip, Activity.RESULT_OK, Intent().putExtra("result_path", file.path))
        // The upload counts as done when the stored avatar URL ends with the server's image path.
        TestSupport.waitFor { server.state.users[10001L]!!.profile.get("headImgUrl")?.asString?.endsWith("/img/comment-1.png") == true }
        // What the app uploads is the picture it prepares under cache/upload.
        val sent = File(info.cacheDir, "upload").listFiles()!!.single()
        // Fetching the saved URL must return exactly the bytes of the single prepared file;
        // single() fails if the upload folder holds none or several.
        assertArrayEquals(sent.readBytes(), URL(server.state.users[10001L]!!.profile.get("headImgUrl").asString).readBytes())
    }

    /** Job U6: the nickname is changed from personal information and shown there afterwards. */
    @Test
    fun nicknameIsChanged() {
        TestSupport.login(server)
        val controller = Robolectric.buildActivity(PersonalInformationActivity::class.java).setup()
        val info = controller.get()
        TestSupport.waitFor { info.findViewById<TextView>(R.id.psNickTv).text.toString() == "Test User" }
        info.findViewById<View>(R.id.psNick).performClick()
        // The nickname screen is built from the intent that was started, so it sees the same
        // extras the app sent.
        val toNick = TestSupport.nextStartedByApp()
        val nick = Robolectric.buildActivity(ModifyNickActivity::class.java, toNick).setup().get()
        assertEquals("Test User", nick.findViewById<EditText>(R.id.modifyNickEt).text.toString())
        nick.findViewById<EditText>(R.id.modifyNickEt).setText("Nova")
        // The save action is the title bar's right-hand text, not a button in the layout.
        nick.commonTitleView.rightTv.performClick()
        TestSupport.waitFor { nick.isFinishing }
        assertEquals("Nova", server.state.users[10001L]!!.profile.get("userNick").asString)
        // The information screen is checked only after a pause and resume, so it depends on
        // resuming to show the new nickname.
        controller.pause().resume()
        TestSupport.waitFor { info.findViewById<TextView>(R.id.psNickTv).text.toString() == "Nova" }
    }

    /** Job U7: the help and customer service entry opens the help page in the web screen. */
    @Test
    fun helpEntryOpensHelpPage() {
        TestSupport.login(server)
        val (main, user) = openProfileTab()
        clickService(user, "帮助与客服")
        val help = TestSupport.nextStartedByApp()
        assertEquals(WebActivity::class.java.name, help.component!!.className)
        // The page to load is sent as the "protocol" extra, and its title as the "title" extra.
        assertEquals(Constants.cachedString, help.getStringExtra("protocol"))
        assertEquals("帮助与客服", help.getStringExtra("title"))
    }

    /** Jobs U11 and U12: settings open account safety, where asking for deletion offers the chat. */
    @Test
    fun settingsOpenAccountSafety() {
        TestSupport.login(server)
        val (main, user) = openProfileTab()
        clickService(user, "设置")
        val toSettings = TestSupport.nextStartedByApp()
        assertEquals(SettingActivity::class.java.name, toSettings.component!!.className)
        val settings = Robolectric.buildActivity(SettingActivity::class.java, toSettings).setup().get()
        // Settings rows are found by their visible text anywhere in the window, here the account
        // safety row.
        TestSupport.clickText(settings.window.decorView, "账号安全")
        val toSafe = TestSupport.nextStarted(settings)
        assertEquals(AccountSafeActivity::class.java.name, toSafe.component!!.className)
        val safe = Robolectric.buildActivity(AccountSafeActivity::class.java, toSafe).setup().get()
        safe.findViewById<View>(R.id.settingAccountZhuxiao).performClick()
        // The deletion prompt is a dialog fragment tagged "commonDialog"; both its creation and
        // its showing are awaited before the positive button is pressed.
        TestSupport.waitFor { safe.supportFragmentManager.findFragmentByTag("commonDialog") != null }
        val dialog = safe.supportFragmentManager.findFragmentByTag("commonDialog") as DialogFragment
        TestSupport.waitFor { dialog.dialog?.isShowing == true }
        dialog.dialog!!.findViewById<View>(R.id.btn_pos).performClick()
        // Pressing the positive button must close the dialog.
        TestSupport.waitFor { dialog.dialog?.isShowing != true }
    }

    /** Job U10: logging out from settings ends the session on the server, and the profile tab asks for a login again. */
    @Test
    fun logOutShowsLoggedOutProfile() {
        TestSupport.login(server)
        val (main, user) = openProfileTab()
        TestSupport.waitFor { user.requireView().findViewById<TextView>(R.id.tv_user_name).text.toString() == "Test U..." }
        // The token is read before logging out, so afterwards it can be checked that the server no
        // longer knows it.
        val token = userManager.cookieJar.token
        assertTrue(server.state.userByToken(token) != null)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        TestSupport.clickText(settings.window.decorView, "退出登录")
        TestSupport.waitFor { settings.isFinishing }
        assertNull(server.state.userByToken(token))
        assertFalse(userManager.isLoggedIn)
        // Switching to home and back to the profile tab makes the tab react to the logged-out
        // user.
        main.findViewById<RadioButton>(R.id.radio_button_home).performClick()
        main.findViewById<RadioButton>(R.id.radio_button_profile).performClick()
        var started: String? = null
        // Each call takes the next started activity off the queue, so a found name is kept while
        // later polls return null.
        TestSupport.waitFor { started = shadowNext(main) ?: started; started == LoginActivity::class.java.name }
        assertTrue(userManager.user.userNick.isNullOrEmpty())
    }

    /**
     * Returns the class name of the next activity started from main, or null when none is left.
     */
    private fun shadowNext(main: MainActivity): String? =
        org.robolectric.Shadows.shadowOf(main).nextStartedActivity?.component?.className
}
