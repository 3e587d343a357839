/*
 * Abstract floor that loads a paged list of SPUs into its adapter. beforeCreateCards makes sure
 * the floor data has a first content entry whose pool and spus list are non-null. It also copies
 * the entry's source settings into sourceData and sourceType. onShown reads those two fields, so
 * the values it requests with depend on beforeCreateCards having run first. It fetches one page
 * from either the home pool query or the recommend endpoint, picked by `recommend`, and posts the
 * items to the adapter. It tracks progress in floorLoadState. updateSpuList appends items that the
 * caller supplies.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.common.SpuDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.ContentListResponseDTO
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO
import com.selravik.productdetail.api.ProductService
import com.selravik.productdetail.dto.request.Query
import com.selravik.productdetail.dto.request.RecommendRequest

/**
 * @description： 精选商品楼层，分页加载商品列表
 */
abstract class SpuFeatureFloor constructor(
    context: ComponentActivity,
    pageEngine: PageEngine,
    layoutVersion: Int,
    floorData: HomeAllResponseVO,
    val recommend: Boolean
) : BaseFeaturedFloor(context, pageEngine, layoutVersion, floorData) {

    /**
     * Builds a pool with the given id, with the name used for both title fields and blank or zero
     * values for the rest. The total is the list size, so three spus give 3 and a null list gives
     * 0.
     */
    private fun createPoolInfo(
        id: Long,
        name: String,
        spus: MutableList<SpuDTO>?
    ): PoolInfoResponseDTO {
        return PoolInfoResponseDTO(
            id,
            "",
            0,
            0,
            spus,
            name,
            name,
            spus?.size?.toLong() ?: 0
        )
    }

    /**
     * When contentList is null or empty, it is replaced with one default entry whose pool id is
     * sourceData parsed as a Long, so sourceData must hold digits at that point.
     */
    override fun beforeCreateCards() {
        val contentList = floorData.contentList
        if (contentList.isNullOrEmpty()) {
            floorData.contentList = listOf(
                ContentListResponseDTO(
                    "优品精选",
                    "优品精选",
                    null,
                    null,
                    "#f5f5f5",
                    createPoolInfo(sourceData.toLong(), "优品精选", mutableListOf()),
                    0,
                    "2",
                    null
                )
            )
        } else {
            // Only the first entry is inspected or repaired; any later entries are left untouched.
            val contentListResponseDTO = contentList.first()
            val poolInfoResponseDTO = contentListResponseDTO.poolInfo
            if (poolInfoResponseDTO == null) {
                // The entry exists but has no pool, so an empty pool is attached and sourceData
                // and sourceType keep their current values.
                floorData.contentList[0].poolInfo =
                    createPoolInfo(sourceData.toLong(), "优品精选", mutableListOf())
            } else {
                // The source settings are taken from the entry only when it already has a pool;
                // missing values fall back to "2" and 1.
                sourceData = contentListResponseDTO.sourceData ?: "2"
                sourceType = contentListResponseDTO.sourceType ?: 1
                // A non-null spus list is required so that later appends have a list to add to.
                if (poolInfoResponseDTO.spus == null) {
                    poolInfoResponseDTO.spus = mutableListOf()
                }
            }
        }
    }

    /**
     * Copies sourceType, sourceData and sortId into locals first, so the request uses the values
     * present when the floor was shown.
     */
    override fun onShown() {
        val sourceType = this.sourceType
        val sourceData = this.sourceData
        // sortId is sent as the page number to both endpoints, with a fixed page size of 20.
        val page = sortId
        val pageSize = 20L
        activity.lifecycleScope.safeLaunch { val config = this
            config.tryBlock {
                // floorLoadState is 1 while the request runs, 2 once a result arrives, and 0 on
                // failure.
                floorLoadState = 1
                // Without recommend, the home pool is queried by source type and data. The last
                // flag is true only when engine.pageType equals the literal page-type string
                // shown.
                val result: HGPageBaseDTO<SpuDTO> = if (!recommend) {
                    ApiServiceProvider.instance.getService(HomeService::class.java)
                        .querySpuPage(
                            sourceType.toString(),
                            null,
                            sourceData,
                            page,
                            pageSize,
                            "首页" == engine.pageType
                        )
                } else {
                    ApiServiceProvider.instance.getService(ProductService::class.java)
                        .fetchRecommendSpus(
                            RecommendRequest(
                                page, pageSize, Query("HOMEPAGE", null)
                            )
                        )
                }
                // floorLoadState becomes 2 only after requireSuccessPage returns for this result.
                result.requireSuccessPage()
                floorLoadState = 2
                try {
                    // Items are appended only when the floor still has content and the page is
                    // non-empty. The append is posted to the recycler view, and nothing is added
                    // when there is no recycler view.
                    if (!floorData.contentList.isNullOrEmpty()) {
                        if (!result.data.isNullOrEmpty()) {
                            engine.recyclerView?.also {
                                it.post {
                                    (adapter as VBaseAdapter<SpuDTO>?)?.addItems(result.data)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            config.catchBlock(false) {
                floorLoadState = 0
            }
        }
    }

    /**
     * 更新商品列表数据
     * @param list List<SpuDTO>?
     */
    fun updateSpuList(list: List<SpuDTO>?) {
        // A null or empty list is ignored; otherwise the items are appended after the existing
        // ones, not replacing them.
        if (list.isNullOrEmpty()) {
            return
        }
        (adapter as VBaseAdapter<SpuDTO>?)?.addItems(list)
    }

}
