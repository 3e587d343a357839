/*
 * Sets up a coroutine request that fetches one page of recommended items for the user fragment. On
 * success it advances the fragment's offset and ends the load-more spinner. It then replaces the
 * adapter data when the fragment is refreshing, or appends when it is not, and records whether
 * this was the last page. The page and pageSize given at construction go straight into the query.
 */
package com.selravik.user.ui

import com.selravik.extensions.requireSuccessPage
import com.selravik.app.R
import app.text.CommonUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.home.api.HomeService
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 获取推荐数据
 *
 */
class GetRecommendDataLambda(
    val fragment: UserFragment,
    val page: Long,
    val pageSize: Long
) : (CoroutineScopeConfig) -> Unit {

    override operator fun invoke(cfg: CoroutineScopeConfig) {
        loadRecommendData(cfg)
    }

    private fun loadRecommendData(cfg: CoroutineScopeConfig) {
        cfg.setTryBlock {
            val spuService = ApiServiceProvider.instance.getService(HomeService::class.java)
            val dto = spuService.querySpuPage("1", null, "2", page, pageSize, false)
            dto.requireSuccessPage()
            // The offset grows by one for each successful page, even when that page holds no
            // items.
            fragment.offset += 1L
            val refreshLayout = fragment.findCachedViewById(R.id.userRefresh) as SmartRefreshLayout?
            refreshLayout!!.finishLoadMore()
            if (fragment.isRefresh) {
                fragment.recommendAdapter!!.setNewData(dto.getData())
            } else {
                fragment.recommendAdapter!!.addData(dto.getData())
            }
            // noMoreData is set from the response's pageData.last field, read through
            // CommonUtils.isLastPage.
            fragment.noMoreData = CommonUtils.isLastPage(dto, "pageData.last")
        }
        // Both success and failure end by calling finishLoadMore() on the same refresh layout.
        cfg.setCatchBlock(true) {
            val refreshLayout = fragment.findCachedViewById(R.id.userRefresh) as SmartRefreshLayout?
            refreshLayout!!.finishLoadMore()
        }
    }

}
