/*
 * Checks that adapters reset every part of a row when a holder is bound again: rebind binds one
 * item and then another into the same holder, and each test asserts on a view after the second
 * binding. Gson builds the DTOs from JSON, so only the fields written there are set. The
 * qualifiers give a 360dp screen at xxhdpi, that is 1080 pixels wide at three pixels per dp.
 */
package com.selravik.app

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.selravik.app.evaluation.adapter.EvaluationListAdapter
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.app.evaluation.widget.MultiImageView
import com.selravik.app.family.adapter.CouponListAdapter
import com.selravik.productdetail.adapter.EvaluationAdapter
import com.selravik.user.ui.api.dto.CouponResponseDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A list row reused for another item shows that item as it is: freight coupon dates (Q3), long comments collapsed (P10, E8), a comment's own photos (E8). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
class RecycledRowsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }

    /** Binds [first], then [second] into the same holder, as a recycled row is bound while scrolling; [shown] runs between. */
    private fun <T, K : BaseViewHolder> rebind(adapter: BaseQuickAdapter<T, K>, first: T, second: T, shown: (K) -> Unit = {}): K {
        adapter.setNewData(listOf(first, second))
        val parent = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // Only position 0's view type is used, so the second item is bound into a holder made for
        // the first.
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        shown(holder)
        // Anything the adapter leaves unset on this second bind still shows the first item, which
        // is what the tests catch.
        adapter.onBindViewHolder(holder, 1)
        return holder
    }

    /**
     * The text goes into the JSON unescaped, so it must hold no quote or backslash.
     */
    private fun comment(text: String) = Gson().fromJson("{\"userNick\": \"Li\", \"commentContent\": \"$text\"}", CommentListResponseDTO::class.java)

    /**
     * Thirty repeats make a comment long enough that a collapsed text has to be cut.
     */
    private val longText = "这件商品很新鲜，包装也很好。".repeat(30)

    @Test
    fun couponWithDatesShowsThemAfterOneWithout() {
        val gson = Gson()
        val undated = gson.fromJson("{\"name\": \"运费券\", \"deductAmount\": 500, \"couponState\": 1}", CouponResponseDTO::class.java)
        val dated = gson.fromJson("{\"name\": \"运费券\", \"deductAmount\": 500, \"couponState\": 1, \"beginDate\": \"2026.12.01\", \"endDate\": \"2026.12.31\"}", CouponResponseDTO::class.java)
        // The undated coupon binds first and the dated one second, so the time view must turn
        // visible again and show both dates joined by a hyphen.
        val time = rebind(CouponListAdapter(), undated, dated).getView<TextView>(R.id.couponTime)
        assertEquals(View.VISIBLE, time.visibility)
        assertEquals("2026.12.01-2026.12.31", time.text.toString())
    }

    @Test
    fun productPageCommentStartsCollapsed() {
        val text = rebind(EvaluationAdapter(activity), comment(longText), comment(longText)).getView<TextView>(R.id.evProductDes).text
        assertTrue(text.toString(), text.endsWith("..."))
    }

    @Test
    fun commentListCommentStartsCollapsed() {
        val text = rebind(EvaluationListAdapter { _, _ -> }, comment(longText), comment(longText)).getView<TextView>(R.id.evDes).text
        assertTrue(text.toString(), text.endsWith("..."))
    }

    @Test
    fun commentWithoutPhotosShowsNoneAfterOneWith() {
        val withPhotos = Gson().fromJson("{\"userNick\": \"Li\", \"commentContent\": \"ok\", \"imageInfos\": [{\"url\": \"http://127.0.0.1/a.jpg\"}, {\"url\": \"http://127.0.0.1/b.jpg\"}]}", CommentListResponseDTO::class.java)
        val holder = rebind(EvaluationListAdapter { _, _ -> }, withPhotos, comment("ok")) {
            // Measuring at an exact width of 1080 pixels while the first comment is bound lets the
            // photo view build children for its two photos before the second comment replaces it.
            it.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        }
        assertEquals(0, holder.getView<MultiImageView>(R.id.evImageRv).childCount)
    }
}
