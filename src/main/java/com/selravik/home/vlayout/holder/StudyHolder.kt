/*
 * Renders a floor as a title above a horizontal list of pools. The list, its spacing and its click
 * handling are set up once in init and persist across rebinding, while onBindData only swaps the
 * title and the adapter data. A click sends a tracking event built from the view's
 * R.id.bannerLayout tag and then opens the research page for the clicked pool.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.commonlib.utils.DpUtil
import com.selravik.gio.GIOHelper
import com.selravik.home.adapter.HomeStudyAdapter
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO
import com.selravik.widget.NestedRecyclerView
import org.json.JSONObject

class StudyHolder(context: Context, view: View) : VBaseHolder<HomeAllResponseVO>(context, view) {
    val studyRecyclerView: RecyclerView = view.findViewById<NestedRecyclerView>(R.id.studyRv)

    val studyAdapter: HomeStudyAdapter = HomeStudyAdapter()

    override fun onBindData(position: Int, item: HomeAllResponseVO) {
        bindStudyData(item)
    }

    init {
        studyRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val left = DpUtil.dp2px(context, 15f)
        val right = DpUtil.dp2px(context, 10f)
        studyRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the first item gets a left inset, so the row starts 15dp in, and every
                // item, the last one included, is followed by 10dp.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = left
                    outRect.right = right
                } else {
                    outRect.right = right
                }
            }
        })
        studyRecyclerView.adapter = studyAdapter
        studyAdapter.setOnItemClickListener { adapter, _, position ->
            val dto = adapter!!.getItem(position) as ContentListResponseDTO
            // The tag object is changed in place, so position_var holds the latest click; nothing
            // is tracked when the tag is missing or is not a JSONObject.
            view.getTag(R.id.bannerLayout).let { tag ->
                if (tag is JSONObject) {
                    tag.put("position_var", position.toString())
                    tag.put("positionName_var", "0")
                    // 右滑点击item时，记录模块来源
                    GIOHelper.track("moduleClick", tag)
                }
            }
            ARouter.getInstance().build("/home/research")
                .withString("poolId", dto.poolInfo?.id.toString())
                .navigation()
        }
        studyRecyclerView.isFocusableInTouchMode = false
        studyRecyclerView.requestFocus()
    }

    private fun bindStudyData(vo: HomeAllResponseVO) {
        (itemView.findViewById<View>(R.id.homeStudyTitle) as TextView).text = vo.title
        val temp = vo.contentList?.let { list: List<*> ->
            list.filterTo(ArrayList(list.size)) { (it as ContentListResponseDTO).poolInfo != null }
        }
        studyAdapter.setNewData(temp as MutableList<ContentListResponseDTO>?)
    }
}
