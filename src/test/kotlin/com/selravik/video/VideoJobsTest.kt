/*
 * Robolectric tests of the video screen. The first starts VideoActivity with an opened video's id,
 * title and URL in its intent, and waits for the feed to load. It then checks that the item order
 * and the second item's text come from the server, and that clicking a product starts a screen
 * carrying that product's spuId. The second builds an HGVideoView alone, hands it a paused shared
 * state and resets it before the main looper runs.
 */
package com.selravik.video

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.video.adapter.HGVideoAdapter
import com.selravik.video.widget.HGVideoView
import com.selravik.video.widget.ShareVideoState
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job M6: the video feed (no video is decoded) follows the opened video with more and links its products. */
@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {


    /** Job M6: the opened video comes first, other videos follow, and its product opens the product page. */
    @Test
    fun feedListsVideosAndOpensTheProduct() {
        TestSupport.server()
        val intent = Intent().putExtra("aId", "4003").putExtra("articleTitle", "Apple picking video")
            .putExtra("articleVideo", "http://127.0.0.1/video/apples.mp4")
        val screen = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        val feed = screen.findViewById<RecyclerView>(R.id.videoRv)
        // The adapter may still be null here, so a missing adapter counts as zero items until the
        // server's two videos arrive.
        TestSupport.waitFor { (feed.adapter?.itemCount ?: 0) == 2 }
        val adapter = feed.adapter as HGVideoAdapter
        assertEquals(listOf(4003L, 4004L), adapter.data.map { it.id })
        assertEquals("Nut mix taste test", adapter.data[1].videoDes)
        TestSupport.waitFor { adapter.videoSpuAdapter.data.size == 1 && feed.childCount > 0 }
        assertEquals(1001L, adapter.videoSpuAdapter.data[0].spuId)
        val products = feed.getChildAt(0).findViewById<RecyclerView>(R.id.videoSpuRv)
        // The product list has no size until it is measured and laid out, and only then does child
        // 0 exist to be clicked.
        products.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        products.layout(0, 0, 1080, 400)
        products.getChildAt(0).performClick()
        assertEquals("1001", TestSupport.nextStarted(screen).getStringExtra("spuId"))
    }

    /** Job M6: a video handed back, while nothing plays, and reset before its posted takeover runs stays reset. */
    @Test
    fun videoResetBeforeItsTakeoverStaysReset() {
        // Releases any video left over from other tests, so nothing is playing when the shared
        // state is handed in.
        GSYVideoManager.releaseAllVideos()
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val video = HGVideoView(screen).apply { runInUiThread = true }
        screen.setContentView(video)
        video.setShareVideoState(ShareVideoState("http://127.0.0.1/video/apples.mp4", false, 0L, GSYVideoView.CURRENT_STATE_PAUSE))
        video.resetGSY()
        // Runs the takeover that setShareVideoState posted, which happens only after resetGSY, so
        // the assertion shows that the reset outlasts it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GSYVideoView.CURRENT_STATE_NORMAL, video.currentState)
    }
}
