/*
 * Shows gift products in a paged two-column grid and opens a product's detail page when one is
 * tapped. loadData subscribes to the view model's LiveData, then calls loadPage, which asks the
 * view model for the current pageIndex at a page size of 20. Each page, or null after an error, is
 * passed to onDataLoaded. setupViews sets the title, the empty state, the list margins, the
 * background and the grid spacing.
 */
package com.selravik.member

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.comm.BaseRefreshActivity
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.member.adapter.NewGiftAdapter
import com.selravik.vip.dto.YearPackResponseDTO

@Route(path = "/pages/vip/gift")
class NewGiftActivity : BaseRefreshActivity<YearPackResponseDTO>() {

    /**
     * Scoped to this activity, so the same NewGiftVM and its LiveData are returned on every
     * access.
     */
    val viewModel: NewGiftVM  by viewModels()

    override fun createAdapter(): BaseQuickAdapter<YearPackResponseDTO, out BaseViewHolder> {
        val mAdapter = NewGiftAdapter()
        // The tapped item is read by position from the adapter's current data, and its spuId
        // selects the product detail to open.
        mAdapter.itemClickWithTrigger { newGiftAdapter, _, position ->
            val giftsDTO = newGiftAdapter.data[position]
            ActivityLauncher.openProductDetail(this, giftsDTO.spuId)
        }
        return mAdapter
    }

    override fun setupViews() {
        titleView.setTitle("开心果新会员礼")

        // The tip and icon shown when the loaded list is empty.
        setEmptyTips(R.drawable.icon_img_no_gift, "暂无会员礼商品", null, null)

        (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = DpUtil.dpToPx(this@NewGiftActivity, 10f)
            leftMargin = DpUtil.dpToPx(this@NewGiftActivity, 15f)
            rightMargin = DpUtil.dpToPx(this@NewGiftActivity, 15f)
        }
        refreshLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.global_line_color))

        // Two spans per row, so an even adapter position is in the left column and an odd one is
        // in the right column.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        val spacing = DpUtil.dpToPx(this, 5f)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // If the view has no adapter position, this returns -1, and -1 % 2 is -1 in
                // Kotlin, so the view takes the right-column branch.
                val indexOfItem = parent.getChildAdapterPosition(view)
                if (indexOfItem % 2 == 0) {
                    //左列
                    outRect.right = spacing / 2
                    outRect.left = 0
                } else {
                    //右列
                    outRect.left = spacing - spacing / 2
                    outRect.right = 0
                }
                // Every item, in either column, gets the full spacing below it.
                outRect.bottom = spacing
            }
        })
    }

    override fun loadPage() {
        viewModel.loadGifts(pageIndex,getPageSize())
    }

    override fun loadData() {
        viewModel.getGiftsLiveData().observe(this, Observer {
            onDataLoaded(it)
        })

        // The observer is registered before the first request, so the result of that request is
        // delivered to onDataLoaded.
        loadPage()
    }

    /**
     * The same value is passed to every loadGifts call.
     */
    fun getPageSize(): Int = 20
}
