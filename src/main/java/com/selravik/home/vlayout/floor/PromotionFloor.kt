/*
 * Builds the card for a promotion floor and fills in the pool's products once the floor is shown.
 * createCards wraps floorData in a single-item adapter and adds it to cards. onShown queries
 * products for the pool and appends them to the spus list of the first content entry's poolInfo.
 * Because the adapter's only item is floorData itself, that append changes what the card renders,
 * and onShown then asks card 0 to redraw. The append only happens when spus is non-null, and
 * createCards is what sets an empty list on pool info that lacks one.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.config.ApiServiceProvider
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.holder.PromotionHolder
import com.selravik.home.vo.HomeAllResponseVO
import org.json.JSONObject

/**
 * 营销楼层，今日促销
 */
class PromotionFloor(
    activity: ComponentActivity,
    engine: PageEngine,
    floorIndex: Int,
    floorData: HomeAllResponseVO
) : BaseFloor(activity, engine, floorIndex, floorData) {
    override fun onShown() {
        floorLoadState = 1
        // Needs at least one content entry with non-null poolInfo: first() and the !! assertion
        // throw otherwise, and they run before safeLaunch starts.
        val contentDTO = floorData.contentList.first()
        val poolInfo: PoolInfoResponseDTO = contentDTO.poolInfo!!
        // 未配置商品数量时默认取 5 个
        val spuNumber = poolInfo.spuNumber ?: 5L
        val sourceType = contentDTO.sourceType
        val sourceCode = contentDTO.sourceData
        // sourceData serves as the pool id, with the literal "2" used when it is null.
        val poolId = sourceCode ?: "2"
        activity.lifecycleScope.safeLaunch {
            setTryBlock {
                floorLoadState = 2
                val pageDto = ApiServiceProvider.getService(HomeService::class.java)
                    .querySpuPage(sourceType.toString(), null, poolId, 0L, spuNumber)
                // The response data is used only after this check returns.
                pageDto.requireSuccessPage()
                val data = pageDto.data
                if (data != null && data.isNotEmpty()) {
                    // Reads poolInfo again from floorData, so the items go into the very list the
                    // adapter's item holds; if spus is null, the fetched items are dropped.
                    val poolInfo1: PoolInfoResponseDTO? = floorData.contentList.first()
                        .poolInfo
                    if (poolInfo1 != null) {
                        val spus = poolInfo1.spus
                        if (spus != null) {
                            spus.addAll(data)
                        }
                    }
                    // Card 0 is the adapter added in createCards, and position 0 is its single
                    // floorData item. Any exception here, such as an empty cards list, is ignored,
                    // so floorLoadState stays 2.
                    try {
                        val card =
                            cards.get(0)
                        card.notifyItemChanged(0)
                    } catch (ignored: Exception) {
                    }
                }
            }
            // floorLoadState is 1 when onShown starts, 2 once the request block runs, and reset to 0 if it
            // fails.
            setCatchBlock(true) { floorLoadState = 0 }
        }
    }

    override fun createCards() {
        val contentList = floorData.contentList
        if (contentList != null && contentList.isNotEmpty()) {
            val poolInfo: PoolInfoResponseDTO? =
                floorData.contentList.first().poolInfo
            if (poolInfo != null && poolInfo.id != null) {
                // A null spus list gets a mutable ArrayList so that addAll in onShown has a
                // target. lazyLoad = true runs only while there are no spus yet.
                if (poolInfo.spus.isNullOrEmpty()) {
                    if (poolInfo.spus == null) {
                        poolInfo.spus = ArrayList()
                    }
                    lazyLoad = true
                }
                val layoutHelper = SingleLayoutHelper()
                wrapperPadding(
                    activity,
                    layoutHelper,
                    floorData.component?.padding
                )
                setBackgroundColor(
                    layoutHelper,
                    floorData.component?.backgroundColor
                )
                val adapter: VBaseAdapter<HomeAllResponseVO> =
                    VBaseAdapter<HomeAllResponseVO>(activity, 6)
                adapter.setLayoutId(R.layout.layout_home_hg_promotion)
                adapter.setLayoutHelper(layoutHelper)
                adapter.setHolderCreater { context, itemView ->
                    PromotionHolder(context, itemView)
                }
                // One item holds the whole pool, so the promotion holder draws all products inside
                // a single view.
                adapter.addItem(floorData)
                val pageType = engine.pageType
                val pageName = engine.pageName
                val pageId = engine.prefix
                // Tracking metadata goes on the adapter under the trace_page_template tag. Module
                // and title are fixed labels, and tmp_prefix is added only when the engine prefix
                // is non-null.
                val metaObj = JSONObject()
                metaObj.put("pageName_var", pageName)
                metaObj.put("pageType_var", pageType)
                metaObj.put("module_var", "今日促销")
                metaObj.put("moduleTitle_var", "今日促销")
                if (pageId != null) metaObj.put("tmp_prefix", pageId)
                adapter.setTag(R.id.trace_page_template, metaObj)
                attachListener(adapter)
                // Being the first card added makes this adapter the one onShown notifies at index
                // 0.
                cards.add(adapter)
            }
        }
    }
}
