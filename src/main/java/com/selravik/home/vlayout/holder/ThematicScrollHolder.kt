/*
 * Binds a card that shows a horizontal strip of SPUs on a colored background with rounded bottom
 * corners, plus an optional trailing footer with a "more" button. The constructor sets up the
 * horizontal layout manager, the adapter, the footer and a gap after the last item once. Each
 * onBindData call then takes the card color and the SPU pool from the first contentList entry and
 * shows or hides the footer by the component's pictureLink. It also attaches a new click handler
 * to the more button, which reports a tracking event from the jsonExt view tag and then routes to
 * that link.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.DpUtil
import com.selravik.gio.GIOHelper
import com.selravik.home.adapter.ThematicSpuAdapter
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import com.selravik.widget.NestedRecyclerView

import org.json.JSONObject
import com.selravik.extensions.clickWithTrigger

/**
 * 主题 涂层 滚动样式
 */
public class ThematicScrollHolder(context: Context, itemView: View) :
    VBaseHolder<HomeAllResponseVO>(context, itemView) {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var adapter: ThematicSpuAdapter
    /**
     * The footer is inflated once in init and added to the adapter; mMoreView is the clickable
     * child inside it that later routes to the component's pictureLink.
     */
    private var mFooterView: View
    private var mMoreView: View

    init {
        mRecyclerView = itemView.findViewById<NestedRecyclerView>(R.id.thematicRv)
        adapter = ThematicSpuAdapter()
        // A horizontal, non-reversed list, so the SPUs scroll sideways inside the card.
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mFooterView =
            LayoutInflater.from(context).inflate(R.layout.thematic_footer_view, mRecyclerView, false)
        mMoreView = mFooterView.findViewById<View>(R.id.thematicSpuMore)
        adapter.addFooterView(mFooterView, -1, LinearLayout.HORIZONTAL)
        mRecyclerView.adapter = adapter
        mRecyclerView.isFocusableInTouchMode = false
        mRecyclerView.requestFocus()
        // Only the view at the adapter's last position gets a 10dp right offset, so the strip ends
        // with a gap after its final item; every other item keeps zero offsets.
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val currentPosition = parent.getChildLayoutPosition(view)
                val adapter = parent.adapter
                currentPosition.let {
                    // With no adapter attached there is no last position to compare against, so
                    // this returns from getItemOffsets and leaves outRect untouched.
                    adapter ?: return
                    if (it == (adapter.itemCount - 1)) {
                        outRect.right = DpUtil.dp2px(mContext, 10f)
                    }
                }
            }
        })
    }

    override fun onBindData(position: Int, data: HomeAllResponseVO) {
        bindItem(data)
    }

    private fun bindItem(vo: HomeAllResponseVO) {
        itemView.apply {
            val thematicComponentVOS = vo.contentList
            // A null or empty contentList stops binding here, so the background, footer
            // visibility, list data and click handler all keep whatever the previous bind set.
            if (thematicComponentVOS.isNullOrEmpty()) {
                return
            }
            try {
                // Only the first content entry supplies the color; any exception here, such as an
                // unparsable color string, goes to the catch, which logs it and clears the card
                // background.
                val color = Color.parseColor(vo.contentList[0].backgroundColor)
                val corner = DpUtil.dp2px(mContext, 6f)
                //构造一个GradientDrawable，轮廓粗细为0，颜色透明
                val gradientDrawable = GradientDrawable().apply {
                    //形状为矩形
                    shape = GradientDrawable.RECTANGLE
                    //内部填充的颜色
                    setColor(color)
                    setStroke(0, Color.TRANSPARENT)
                    // The eight values are x/y radius pairs for top-left, top-right, bottom-right
                    // and bottom-left, so only the two bottom corners are rounded by 6dp.
                    cornerRadii = floatArrayOf(
                        0f, 0f,
                        0f, 0f,
                        corner.toFloat(), corner.toFloat(),
                        corner.toFloat(), corner.toFloat()
                    )
                }
                findViewById<FrameLayout>(R.id.thematicFl).background = gradientDrawable
            } catch (e: Exception) {
                HGLog.error("Exception", e.message)
                findViewById<FrameLayout>(R.id.thematicFl).background = null
            }

            //扩展字段(热区自定义参数)
            val jsonExt = itemView.getTag(R.id.jsonExt)
            // The tag is forwarded only when it is a JSONObject; otherwise the adapter keeps
            // whatever extra JSON it was given before.
            if (jsonExt != null && jsonExt is JSONObject) {
                adapter.setExtraJson(jsonExt)
            }

            // The footer is shown only when the component has a non-empty pictureLink, which is
            // the same link the more button routes to.
            if (vo.component?.pictureLink.isNullOrEmpty()) {
                mFooterView.visibility = View.GONE
            } else {
                mFooterView.visibility = View.VISIBLE
            }
            adapter.setNewData(vo.contentList[0].poolInfo?.spus)

            // This runs on every bind, so each call replaces the click handler with one that
            // captures the current vo.
            mMoreView?.let {
                it.clickWithTrigger {
                    // the tag is read again at click time
                    val clickJson = itemView.getTag(R.id.jsonExt)
                    if (clickJson != null && clickJson is JSONObject) {
                        // The fixed position -2 and position name "0" are written into the tag's
                        // JSONObject itself, so these keys stay on that object after the click.
                        val index = -2
                        clickJson.put("position_var", index.toString())
                        clickJson.put(
                            "positionName_var",
                            "0"
                        )
                        GIOHelper.reportEvent("moduleClick", clickJson)
                    }
                    // Routing happens after the optional report, whether or not a JSONObject tag
                    // was present.
                    BizRouterUtil.route(mContext, Uri.parse(vo.component.pictureLink), null)
                }
            }
        }
    }
}
