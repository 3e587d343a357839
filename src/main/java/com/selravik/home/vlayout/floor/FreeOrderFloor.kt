/*
 * Shows a single free-order card whose data is fetched after the card exists. createCards builds
 * the adapter with the floor data as its only item, and it marks the floor lazyLoad when
 * floorData.obj is not yet a FreeOrderDTO. asyncLoad then requests the rights through
 * FreeOrderService, stores the result in floorData.obj and refreshes item 0 so that
 * FreeOrderHolder rebinds. createCards must run before asyncLoad because asyncLoad uses
 * freeOrderCard.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.config.ApiServiceProvider
import com.selravik.home.api.FreeOrderService
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.dto.FreeOrderDTO
import com.selravik.home.vlayout.holder.FreeOrderHolder
import com.selravik.home.vo.HomeAllResponseVO

/**
 * 首页免单卡片楼层
 */
class FreeOrderFloor(val manager: FragmentManager, context: ComponentActivity, pageEngine: PageEngine, header: Int, floorData: HomeAllResponseVO) : BaseFloor(context, pageEngine, header, floorData) {

    /**
     * This is assigned in createCards. Reading it earlier, for example from asyncLoad, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var freeOrderCard: VBaseAdapter<*>

    /**
     * 请求免单权益数据
     */
    override fun asyncLoad() {
        // The load state stays at 1 after a successful load and returns to 0 only on failure.
        floorLoadState = 1
        // The state is set before the coroutine starts, so it already reads 1 while the request is
        // still in flight.
        activity.lifecycleScope.safeLaunch {
            tryBlock {
                floorData.obj = ApiServiceProvider.instance.getService<FreeOrderService>(FreeOrderService::class.java).getFreeOrderRights().requireSuccessData()
                // The card holds exactly one item, so position 0 is the whole card being rebound
                // with the new obj.
                freeOrderCard.notifyItemChanged(0)
            }
            catchBlock(true) {
                floorLoadState = 0
            }
        }
    }

    override fun createCards() {

        // 免单权益数据尚未加载
        if (floorData.obj !is FreeOrderDTO) {
            // When obj already holds a FreeOrderDTO, lazyLoad is left as it was and the data
            // already present is bound.
            lazyLoad = true
        }

        val layoutHelper = SingleLayoutHelper()
        wrapperPadding(activity, layoutHelper, floorData.component?.padding)
        setBackgroundColor(layoutHelper, floorData.component?.backgroundColor)

        freeOrderCard = VBaseAdapter<HomeAllResponseVO>(activity, 39).apply {
            setLayoutId(R.layout.layout_home_free_order)
            setLayoutHelper(layoutHelper)
            setHolderCreater(object : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
                override fun createHolder(context: Context, view: View): FreeOrderHolder {
                    // The FragmentManager from the constructor is passed through to every holder
                    // that this adapter creates.
                    return FreeOrderHolder(manager, context, view)
                }
            })
            // Unlike the pinned and floating floors, the item is added even when component is
            // null.
            addItem(floorData)
        }

        attachListener(freeOrderCard)
        cards.add(freeOrderCard)
    }
}
