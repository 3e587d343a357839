/*
 * Binds a home-page block that shows coupons grouped by cycle, with a navigator over the cycles
 * and a two-column grid of the coupons in the selected cycle. onBindData casts the row data and
 * passes its obj to convert, which fills the navigator and shows the current cycle's coupons.
 * Tapping a cycle in the navigator swaps the grid's list. Tapping a coupon picks an action from
 * its couponState: it either claims the coupon through the coupon service or opens the home
 * screen. A successful claim sets that item to state 3 and refreshes the grid, so the next tap on
 * it takes the home-screen path.
 */
package com.selravik.home.vlayout.holder

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.LoadingDialogUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.config.ApiServiceProvider
import com.selravik.coupon.CouponService
import com.selravik.home.vlayout.adapter.DayCouponAdapter
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vlayout.dto.CouponInfoDTO
import com.selravik.home.vlayout.dto.CycleCouponDTO
import com.selravik.home.vlayout.widget.DayCouponNav
import com.selravik.home.vo.HomeAllResponseVO

class DayCouponHolder(context: Context, view: View) : VBaseHolder<Any>(context, view) {

    /**
     * 时间的导航器
     */
    private val couponNav: DayCouponNav = DayCouponNav(
        view.findViewById(R.id.couponNav),
        view.findViewById(R.id.tv_remain_time)
    )

    private var couponRecycler: RecyclerView = view.findViewById(R.id.rvCoupons)

    private val adapter: DayCouponAdapter

    init {
        // Nested scrolling is turned off so the grid does not scroll on its own inside the outer
        // home list.
        couponRecycler.isNestedScrollingEnabled = false
        couponRecycler.layoutManager = GridLayoutManager(context, 2)
        val spacing = DpUtil.dip2px(BaseApplication.instance, 5f)
        couponRecycler.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildLayoutPosition(view)
                // Even positions are the left column and odd positions the right column, so each
                // cell gets half the spacing on its inner side; with spacing 15px, 15/2f = 7.5
                // truncates to 7px.
                if (position %2 == 0) {
                    outRect.right = (spacing/2f).toInt()
                } else {
                    outRect.left = (spacing/2f).toInt()
                }
                //除了第一排，其他记得加上高度
                if (position >= 2) {
                    // Positions 0 and 1 form the first row and get no top gap; from position 2 on,
                    // each row gets the full spacing above it.
                    outRect.top = spacing
                }
            }
        })
        adapter = DayCouponAdapter(context)
        couponRecycler.adapter = adapter

        // 末尾的 1 表示 0L 不生效，改用默认值
        adapter.itemClickWithTrigger { _, _, i ->
            val item = adapter.data[i]
            // Only states 2 and 3 react to a tap; a coupon in any other state is ignored.
            when (item.couponState) {
                2 -> {
                    receiveCoupon(item)
                }
                3 -> {
                    ActivityLauncher.openHome(mContext, 0)
                }
            }
        }


    }



    override fun onBindData(position: Int, data: Any?) {
        convert(data as HomeAllResponseVO)
    }

    private fun convert(cycleCouponDTO: HomeAllResponseVO) {
        val obj = cycleCouponDTO.obj
        val couponDTO = obj as? CycleCouponDTO
        // When obj is not a CycleCouponDTO, the grid is emptied and the navigator and visibility
        // keep whatever the previous bind left.
        if (couponDTO == null) {
            adapter.setNewData(null)
            return
        }

        itemView.visibility = View.VISIBLE

        couponNav.setCouponTime(couponDTO)
        // The listener receives the tapped cycle's index and reuses the DTO captured by this bind.
        couponNav.setOnCouponClickListener {
            showCycleCoupons(it, couponDTO)
        }


        // The grid first shows the cycle named by cycleIndex.
        showCycleCoupons(couponDTO.cycleIndex, couponDTO)
    }

    private fun showCycleCoupons(index: Int, couponDTO: CycleCouponDTO) {
        // A null cycle list, cycle entry or coupon list passes null to setNewData, which matches
        // the empty path in convert.
        adapter.setNewData(couponDTO.couponCycleList?.get(index)?.couponInfoList)
    }



    /**
     * The claim runs only when mContext is a LifecycleOwner, which ties the request to that
     * owner's lifecycle; otherwise the tap does nothing.
     */
    private fun receiveCoupon(item: CouponInfoDTO) {
        (mContext as? LifecycleOwner)?.lifecycleScope?.let { scope ->
            scope.safeLaunch {
                tryBlock {
                    try {
                        // The cast to Activity is guarded, so a context that cannot host the
                        // dialog still lets the claim go ahead.
                        LoadingDialogUtil.showLoading(mContext as Activity, null)

                    } catch (e: Exception) {
                    }

                    // A null infoId is sent as an empty string.
                    val couponDTO = ApiServiceProvider.instance.getService(CouponService::class.java)
                            .receiveBenefitCoupon(2, item.infoId?.toString() ?: "")!!.requireSuccessData()
                    // Setting state 3 and copying the returned dates makes the next tap open the
                    // home screen instead of claiming again.
                    item.couponState = 3
                    item.couponBeginDate = couponDTO?.couponBeginDate
                    item.couponEndDate = couponDTO?.couponEndDate

                    LoadingDialogUtil.dismissLoading()
                    ToastUtils.showCenterToast(BaseApplication.instance, "领取成功")
                    // The whole grid is redrawn because only the item object changed in place.
                    adapter.notifyDataSetChanged()
                }
                // Any exception from the try block lands here, so the loading dialog is closed on
                // both the success path and the failure path.
                catchBlock(showToast = true) {
                    LoadingDialogUtil.dismissLoading()
                }
            }
        }
    }

}
