/*
 * Shows a horizontally scrolling row of images inside a home-page item. The nested RecyclerView is
 * set up once in init with a shared view pool, a horizontal layout, a spacing decoration and a
 * click handler that opens each item's route. On every bind, bindContent sizes the row from the
 * first image and swaps in the new content list.
 */
package com.selravik.home.vlayout.holder

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.utils.DpUtil
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.vlayout.adapter.ImageScrollAdapter
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * ImageScroll 的 Holder
 */
class ImageScrollHolder(context: Context, itemView: View, rv: RecyclerView?) :
    VBaseHolder<Any?>(context, itemView) {

    private val imageRv = itemView.findViewById<RecyclerView>(R.id.imageScrollRv)

    private val imageScrollAdapter = ImageScrollAdapter()

    init {
        // Shares the outer list's recycled view pool; rv must not be null, or the !! throws.
        imageRv.setRecycledViewPool(rv!!.recycledViewPool)

        imageRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        imageRv.adapter = imageScrollAdapter
        //设置 item decoration
        imageRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildLayoutPosition(view)
                val adapter = parent.adapter
                val left: Int
                val right: Int
                // Offsets are converted from dp to px. Position 0 gets 15dp left and 8dp right,
                // the last item gets 15dp right and the rest get 8dp right. A one-item list
                // matches 0 first, so it never gets the 15dp right edge.
                when (position) {
                    0 -> {
                        left = DpUtil.dp2px(context, 15f)
                        right = DpUtil.dp2px(context, 8f)
                        outRect.left = left
                        outRect.right = right
                    }
                    // When the adapter is null, this branch compares against null and never
                    // matches.
                    adapter?.itemCount?.minus(1) -> {
                        right = DpUtil.dp2px(context, 15f)
                        outRect.right = right
                    }
                    else -> {
                        right = DpUtil.dp2px(context, 8f)
                        outRect.right = right
                    }
                }
            }
        })
        //点击图片时跳转其路由
        imageScrollAdapter.itemClickWithTrigger { imageScrollAdapter, _, position ->
            val bean = imageScrollAdapter.data[position] as ContentListResponseDTO
            if (!bean.route.isNullOrEmpty()) {
                BizRouterUtil.navigate(context, Uri.parse(bean.route), null)
            }
        }
    }

    override fun onBindData(position: Int, data: Any?) {
        bindContent(data as HomeAllResponseVO)
    }

    fun applyHeight(height: Int) {
        // Reassigning the layout params makes the RecyclerView apply the new height.
        val layoutParams = imageRv.layoutParams
        layoutParams.height = height
        imageRv.layoutParams = layoutParams
    }

    fun bindContent(item: HomeAllResponseVO) {
        // Null or empty content hides the whole item.
        if (item.contentList.isNullOrEmpty()) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            val contentList = item.contentList
            val image = contentList[0].pictures?.getOrNull(0)

            if (!image.isNullOrEmpty()) {
                // The height is half the size parsed from the first picture's URL, taken as dp: a
                // parsed height of 300 gives 150dp, which is then converted to px.
                val size = PicUrlParse.parseImageSize(image)
                //按第一张图片给定高度的一半设置列表高度，未给高度时自适应
                if (size?.height == null || size.height == 0) {
                    applyHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                } else {
                    val height = size.height / 2f
                    applyHeight(DpUtil.dp2px(context, height))
                }
            } else {
                applyHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            imageScrollAdapter.setNewData(contentList)
        }
    }
}
