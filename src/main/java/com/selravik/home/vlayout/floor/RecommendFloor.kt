/*
 * Shows a two-column staggered feed of recommended items. createAdapter builds the adapter with
 * padding, background, 9dp gaps and tracking metadata. onShown later fetches items and hands them
 * to the adapter the base class holds. Request building uses sortId from the base class, and
 * tracking uses tabName from it.
 */
package com.selravik.home.vlayout.floor

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.R
import com.selravik.commonlib.utils.DpUtil
import com.selravik.config.ApiServiceProvider
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.RecommendAdRequest
import com.selravik.home.dto.response.RecommendQuery
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.recommend.RecommendAdapter
import com.selravik.home.vlayout.vo.RecommendItemVO
import com.selravik.home.vo.HomeAllResponseVO
import org.json.JSONObject

/**
 * 推荐楼层
 */
class RecommendFloor(
    activity: ComponentActivity,
    engine: PageEngine,
    floorIndex: Int,
    floorData: HomeAllResponseVO
) : BaseFeaturedFloor(activity, engine, floorIndex, floorData) {
    override fun onShown() {
        activity.lifecycleScope.safeLaunch {
            setTryBlock {
                // floorLoadState is 1 before the request, 2 only once the response check has passed, and 0 on
                // failure.
                floorLoadState = 1
                val query = RecommendQuery("HOME", "HOMEPAGE")
                // The request carries the floor's sortId, the number 20 and a fixed HOME/HOMEPAGE
                // query.
                val request = RecommendAdRequest(sortId, 20L, query)
                val response = ApiServiceProvider.getService(HomeService::class.java)
                    .querySpuAndAd(request)
                response.requireSuccessPage()
                floorLoadState = 2
                (adapter as VBaseAdapter<RecommendItemVO>?)?.addItems(response.data)
            }
            setCatchBlock(true) { floorLoadState = 0 }
        }
    }

    override fun createAdapter(floorData: HomeAllResponseVO): VBaseAdapter<*> {
        // Two lanes with a starting gap of 0; the horizontal and vertical gaps are set just below.
        val layoutHelper = StaggeredGridLayoutHelper(2, 0)
        wrapperPadding(activity, layoutHelper, floorData.component?.padding)
        setBackgroundColor(layoutHelper, floorData.component?.backgroundColor)
        // Converts 9dp to pixels for the screen's density, so at density 3 both gaps come out
        // around 27px.
        val space = DpUtil.dp2px(activity, 9f)
        val lineSpace = DpUtil.dp2px(activity, 9f)
        layoutHelper.setHGap(space)
        layoutHelper.setVGap(lineSpace)
        val adapter: VBaseAdapter<RecommendItemVO> = RecommendAdapter(activity)
        adapter.setLayoutHelper(layoutHelper)
        val pageType = engine.pageType
        val pageName = engine.pageName
        val moduleName = tabName
        val moduleNameCn = floorData.title
        val pageId = engine.prefix
        val metaObj = JSONObject()
        metaObj.put("pageName_var", pageName)
        metaObj.put("pageType_var", pageType)
        // Unlike the promotion floor's fixed labels, module_var takes the tab name and
        // moduleTitle_var takes the floor title.
        metaObj.put("module_var", moduleName)
        metaObj.put("moduleTitle_var", moduleNameCn)
        if (pageId != null) metaObj.put("tmp_prefix", pageId)
        adapter.setTag(R.id.trace_page_template, metaObj)
        return adapter
    }
}
