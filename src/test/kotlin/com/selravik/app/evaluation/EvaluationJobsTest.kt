package com.selravik.app.evaluation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.RadioButton
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.selravik.app.MainActivity
import com.selravik.app.comm.view.pan.WheelSurfView
import com.selravik.app.evaluation.ui.activity.CameraActivity
import com.selravik.app.evaluation.ui.activity.PreviewActivity
import com.selravik.stubserver.LotteryHandlers
import com.selravik.user.ui.UserFragment
import com.selravik.user.ui.vo.MyOrderVo
import com.selravik.vip.activity.GuideVipActivity
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.TestSupport.texts
import com.selravik.app.evaluation.ui.activity.EvaluationActivity
import com.selravik.app.evaluation.ui.activity.EvaluationDetailActivity
import com.selravik.app.comm.SkuInfoFragment
import com.selravik.app.evaluation.ui.activity.EvaluationListActivity
import com.selravik.app.evaluation.ui.activity.LogisticsEvaluationActivity
import com.selravik.app.evaluation.ui.activity.PostEvaluationActivity
import com.selravik.app.evaluation.widget.LabelView
import com.selravik.app.evaluation.widget.MultiImageView
import android.widget.ImageView
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.stubserver.EvaluationHandlers
import com.selravik.stubserver.Json
import com.selravik.stubserver.OrderHandlers
import com.selravik.stubserver.StubServer
import com.selravik.app.order.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs E1-E11: my comments, posting a comment with liked labels and a photo, the lucky wheel after it, the comment promo, a product's reviews, one review, rating a delivery, the Mine review banner. */
@RunWith(RobolectricTestRunner::class)
class EvaluationJobsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.server()
        TestSupport.login(server)
    }

    private fun <T : View> all(view: View, type: Class<T>): List<T> {
        val out = ArrayList<T>()
        if (type.isInstance(view)) out.add(type.cast(view)!!)
        if (view is ViewGroup) (0 until view.childCount).forEach { out.addAll(all(view.getChildAt(it), type)) }
        return out
    }



    private fun waitText(root: View, text: String) {
        TestSupport.waitFor { texts(root).any { it.contains(text) } }
    }

    private fun byId(view: View, id: Int): List<View> = all(view, View::class.java).filter { it.id == id }

    /** Opens "my comments", then the post page of the first item awaiting a comment. */
    private fun openPostPage(): PostEvaluationActivity {
        val mine = Robolectric.buildActivity(EvaluationActivity::class.java, Intent()).setup().get()
        waitText(mine.window.decorView, "Baby Spinach 300g")
        byId(mine.window.decorView, R.id.joinEv).first { it.isShown }.performClick()
        TestSupport.waitFor { (mine as FragmentActivity).supportFragmentManager.fragments.any { f -> f.childFragmentManager.fragments.any { it is DialogFragment && it.view != null } } }
        val sheet = mine.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is DialogFragment }
        sheet.requireView().findViewById<View>(R.id.tv_post_text).performClick()
        val next = TestSupport.nextStarted(mine)
        assertEquals(PostEvaluationActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(PostEvaluationActivity::class.java, next).setup().get()
    }

    /** Job E1, E2, E4, E3: a comment on an awaiting item with one liked label shows in my done comments. */
    @Test
    fun commentWithLikedLabelIsPostedAndListed() {
        val post = openPostPage()
        TestSupport.waitFor { all(post.window.decorView, LabelView::class.java).size == 3 }
        val labels = all(post.window.decorView, LabelView::class.java)
        labels.filter { it.text != "Fresh" }.forEach { it.performClick() }
        post.findViewById<EditText>(R.id.et_evaluation).setText("Fresh leaves, well washed.")
        post.findViewById<View>(R.id.common_title_view_right_tv).performClick()
        val comments = EvaluationHandlers.store(server.state).comments
        TestSupport.waitFor { comments.any { Json.num(it, "userId", 0) == 10001L } }
        val mine = comments.first { Json.num(it, "userId", 0) == 10001L }
        val liked = mine.getAsJsonArray("orderCommentLabelInfoVOList").map { it.asJsonObject }.filter { it["labelScore"].asDouble > 0 }
        assertEquals(listOf("Fresh"), liked.map { Json.str(it, "labelName") })

        val list = Robolectric.buildActivity(EvaluationActivity::class.java, Intent().putExtra("defaultIndex", "1")).setup().get()
        waitText(list.window.decorView, "Fresh leaves, well washed.")
    }

    /** Job E4: a comment with no text, no picture and no liked label is refused. */
    @Test
    fun emptyCommentIsRefused() {
        val post = openPostPage()
        TestSupport.waitFor { all(post.window.decorView, LabelView::class.java).size == 3 }
        all(post.window.decorView, LabelView::class.java).forEach { it.performClick() }
        post.findViewById<View>(R.id.common_title_view_right_tv).performClick()
        TestSupport.waitFor { (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() == "请输入内容或者选择图片/视频" }
        assertTrue(EvaluationHandlers.store(server.state).comments.none { Json.num(it, "userId", 0) == 10001L })
    }

    /** Job E5: a photo shot for the comment shows in its list and opens in the preview. */
    @Test
    fun shotPhotoIsAddedAndPreviewed() {
        val post = openPostPage()
        TestSupport.waitFor { all(post.window.decorView, LabelView::class.java).size == 3 }
        val images = post.findViewById<RecyclerView>(R.id.rv_choose_images)
        TestSupport.waitFor { images.childCount > 0 }
        (images.getChildAt(images.childCount - 1) as ViewGroup).getChildAt(0).performClick()
        TestSupport.waitFor { (post.supportFragmentManager.findFragmentByTag("choose_source") as? DialogFragment)?.view != null }
        post.supportFragmentManager.findFragmentByTag("choose_source")!!.requireView().findViewById<View>(R.id.tv_camera).performClick()
        val camera = TestSupport.nextStarted(post)
        assertEquals(CameraActivity::class.java.name, camera.component!!.className)
        // The camera is a stand-in that takes no picture: the result is the one its confirm button sends.
        val shot = Photo("shot.jpg", Uri.parse("file:///sdcard/shot.jpg"), "/sdcard/shot.jpg", 0L, 0, 0, 0L, 0L, "image/jpeg")
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("camera_result", shot))
        TestSupport.waitFor { images.childCount == 2 }
        images.getChildAt(0).performClick()
        val preview = TestSupport.nextStarted(post)
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        val shown = Robolectric.buildActivity(PreviewActivity::class.java, preview).setup().get()
        assertEquals("1/1", shown.findViewById<TextView>(R.id.tv_current_index).text.toString())
    }

    /** Job E6: after a comment is posted the lucky wheel spins once and its prize is claimed. */
    @Test
    fun wheelAfterCommentingAwardsAPrize() {
        val post = openPostPage()
        TestSupport.waitFor { all(post.window.decorView, LabelView::class.java).size == 3 }
        post.findViewById<EditText>(R.id.et_evaluation).setText("Fresh leaves, well washed.")
        post.findViewById<View>(R.id.common_title_view_right_tv).performClick()
        TestSupport.waitFor { (post.supportFragmentManager.findFragmentByTag("luckPan_dialog") as? DialogFragment)?.view != null }
        val wheel = post.supportFragmentManager.findFragmentByTag("luckPan_dialog")!!.requireView().findViewById<WheelSurfView>(R.id.luckPan)
        wheel.getChildAt(1).performClick()
        val records = LotteryHandlers.store(server.state).records
        TestSupport.waitFor { post.lotteryInfo != null }
        // The wheel turns on the animation clock: let it run to its stop and the result dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        TestSupport.waitFor { records.first { it.userId == 10001L }.received }
        assertEquals(7101L, records.first { it.userId == 10001L }.prizeId)
        assertTrue(post.supportFragmentManager.findFragmentByTag("dialog_luck_pan_hit") != null)
    }

    /** Job E7: before a first comment the promo header shows in my comments and opens the member guide. */
    @Test
    fun commentPromoHeaderOpensMemberGuide() {
        val mine = Robolectric.buildActivity(EvaluationActivity::class.java, Intent()).setup().get()
        waitText(mine.window.decorView, "Baby Spinach 300g")
        TestSupport.waitFor { byId(mine.window.decorView, R.id.iv_evaluation_gift).any { it.isShown } }
        (byId(mine.window.decorView, R.id.iv_evaluation_gift).first { it.isShown }.parent as View).performClick()
        assertEquals(GuideVipActivity::class.java.name, TestSupport.nextStarted(mine).component!!.className)
    }

    /** Job E11: Mine shows the goods awaiting review in its banner, which opens my comments on the to-review tab, and the review gift on the comments entry. */
    @Test
    fun mineShowsReviewBannerAndGift() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.radio_button_profile).performClick()
        TestSupport.waitFor { main.supportFragmentManager.findFragmentByTag("4")?.isVisible == true }
        val mine = main.supportFragmentManager.findFragmentByTag("4") as UserFragment
        TestSupport.waitFor { mine.requireView().findViewById<View>(R.id.evaluationCl).isShown }
        TestSupport.waitFor { (mine.myOrderAdapter!!.data[3] as MyOrderVo).isShowCommentGift }
        mine.requireView().findViewById<View>(R.id.evaluationCl).performClick()
        val next = TestSupport.nextStartedByApp()
        assertEquals(EvaluationActivity::class.java.name, next.component!!.className)
        val list = Robolectric.buildActivity(EvaluationActivity::class.java, next).setup().get()
        assertEquals(0, list.findViewById<ViewPager>(R.id.evaluationVp).currentItem)
    }

    /** Job E8: a product's reviews show its label scores and filter by a label. */
    @Test
    fun productReviewsFilterByLabel() {
        val list = Robolectric.buildActivity(EvaluationListActivity::class.java, Intent().putExtra("spuId", 1001L)).setup().get()
        val reviews = list.findViewById<RecyclerView>(R.id.evaluationListRv)
        fun shown() = (reviews.adapter as BaseQuickAdapter<*, *>).data.map { (it as CommentListResponseDTO).commentContent }
        TestSupport.waitFor { shown().size == 2 }
        assertTrue(texts(list.findViewById(R.id.evaluationListFlowOne)).contains("Fresh50%"))
        val filters = list.findViewById<ViewGroup>(R.id.evaluationListFlowTwo)
        all(filters, TextView::class.java).first { it.text.toString() == "Fresh 1" }.performClick()
        TestSupport.waitFor { shown() == listOf("Crisp and sweet, will buy again.") }
    }

    /** Job E8: a review with a picture shows the picture among the product's reviews. */
    @Test
    fun productReviewShowsItsPicture() {
        val list = Robolectric.buildActivity(EvaluationListActivity::class.java, Intent().putExtra("spuId", 1001L)).setup().get()
        val reviews = list.findViewById<RecyclerView>(R.id.evaluationListRv)
        TestSupport.waitFor { (reviews.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        TestSupport.waitFor { all(reviews, MultiImageView::class.java).any { all(it, ImageView::class.java).isNotEmpty() } }
    }

    /** The completed order's detail, once its answer is bound. */
    private fun completedOrderDetail(orderNo: Long): OrderDetailActivity {
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra("orderNo", orderNo.toString())).setup().get()
        TestSupport.waitFor { detail.orderInfo != null }
        return detail
    }

    /**
     * Job E10: the completed order offers its delivery rating; a two-star rating with a label and
     * text is kept, and the order offers it no more.
     */
    @Test
    fun deliveryRatingIsPosted() {
        val order = OrderHandlers.orders(server.state).forUser(10001L, "COMPLETED").first()
        TestSupport.clickText(completedOrderDetail(order.orderNo).findViewById(R.id.orderDetailBottom), "物流评价")
        val next = TestSupport.nextStartedByApp()
        assertEquals(LogisticsEvaluationActivity::class.java.name, next.component!!.className)
        val rate = Robolectric.buildActivity(LogisticsEvaluationActivity::class.java, next).setup().get()
        // The second star starts 25 dp from the left.
        rate.findViewById<View>(R.id.logisticsRating).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30 * rate.resources.displayMetrics.density, 1f, 0))
        all(rate.findViewById(R.id.flowEvaluation), LabelView::class.java)[0].performClick()
        rate.findViewById<EditText>(R.id.etLogistics).setText("Late by a day.")
        rate.findViewById<View>(R.id.submitSalesBt).performClick()
        val ratings = EvaluationHandlers.store(server.state).logistics
        TestSupport.waitFor { ratings.isNotEmpty() }
        assertEquals(2L, Json.num(ratings[0], "star", 0))
        assertEquals(1, ratings[0].getAsJsonArray("orderLogisticsLabelList").size())
        assertFalse(texts(completedOrderDetail(order.orderNo).findViewById(R.id.orderDetailBottom)).contains("物流评价"))
    }

    /** Job E9: one review opens by its id and its product is added to the cart from it. */
    @Test
    fun reviewDetailShowsItAndBuysItsProduct() {
        val cart = server.state.users[10001L]!!.cart
        val before = cart.firstOrNull { it.skuId == 100101L }?.quantity ?: 0L
        val detail = Robolectric.buildActivity(EvaluationDetailActivity::class.java, Intent().putExtra("cmtd", "700001")).setup().get()
        waitText(detail.window.decorView, "Crisp and sweet, will buy again.")
        assertTrue(texts(detail.window.decorView).contains("Wang Fang"))
        detail.findViewById<View>(R.id.ivAddCart).performClick()
        TestSupport.waitFor { (detail.supportFragmentManager.findFragmentByTag("add_card") as? SkuInfoFragment)?.view != null }
        val sheet = detail.supportFragmentManager.findFragmentByTag("add_card")!!.requireView()
        val buttons = sheet.findViewById<ViewGroup>(R.id.product_detail_sku_view_two_btn)
        TestSupport.waitFor { buttons.childCount > 0 }
        buttons.getChildAt(0).performClick()
        TestSupport.waitFor { (cart.firstOrNull { it.skuId == 100101L }?.quantity ?: 0L) == before + 1 }
    }
}
