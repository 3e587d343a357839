/*
 * Runs the message center's parcel flow against the stub server as a logged-in user. The center
 * lists a parcel row with an unread count, and tapping the row starts the parcel message list.
 * That list is built by hand from the started intent and shows the messages. A second, freshly
 * built center then shows the row without its count. The server is shared with the test through a
 * field set before each test.
 */
package com.selravik.news

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.TestSupport.texts
import com.selravik.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job N1: the message center and its parcel messages. */
@RunWith(RobolectricTestRunner::class)
class NewsJobsTest {
    /**
     * Set in setUp so the test reads the same server's state it logs into.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.server()
    }

    /** Job N1: the parcel row counts its unread message, opens the parcel messages, and is read after that. */
    @Test
    fun parcelMessagesOpenFromTheCenterAndBecomeRead() {
        TestSupport.login(server)
        val center = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().get()
        val rows = center.findViewById<RecyclerView>(R.id.messageCenterRv)
        TestSupport.waitFor { texts(rows).contains("Parcel updates") }
        // Takes the first laid-out child as the parcel row, so this relies on the parcel row being
        // listed first.
        val parcelRow = rows.getChildAt(0)
        assertEquals("2", parcelRow.findViewById<TextView>(R.id.messageCenterNum).text.toString())
        parcelRow.performClick()
        // The row's start is read from the app-wide record of started activities, and the list
        // activity is then built from that same intent so its extras reach it.
        val next = TestSupport.nextStartedByApp()
        assertEquals(LogisticsMsgListActivity::class.java.name, next.component!!.className)
        val list = Robolectric.buildActivity(LogisticsMsgListActivity::class.java, next).setup().get()
        TestSupport.waitFor { texts(list.window.decorView).any { it.contains("Signed for by the receiver") } }
        // A new center instance is built so the count comes from a fresh load, not from the first
        // screen's already-drawn rows.
        val again = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().get()
        TestSupport.waitFor { texts(again.findViewById(R.id.messageCenterRv)).contains("Parcel updates") }
        // Polled because the new center fills its rows after it is set up, so the count view is
        // hidden only once that load has finished.
        TestSupport.waitFor { !again.findViewById<RecyclerView>(R.id.messageCenterRv).getChildAt(0).findViewById<View>(R.id.messageCenterNum).isShown }
    }
}
