/*
 * Decides what a load-more gesture does, based on whether a feed floor is registered and on the
 * adapter's preloadState. reset clears both when a refresh starts, and setFeaturedFloor registers
 * the floor. handleLoadMore then either ends loading with no more data or pages through
 * loadMoreCallback, using preloadState 1 to mark that a preload request has started.
 */
package com.selravik.home

import com.selravik.home.vlayout.base.PreLoadDelegateAdapter
import com.selravik.home.vlayout.floor.BaseFeaturedFloor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * 加载到首页最后的信息流的时候的加载更多管理器
 */

class FloorLoadMoreCenter(val refreshLayout: SmartRefreshLayout, val adapter: PreLoadDelegateAdapter) {
    //是否是信息流模板
    private var featuredFloor: BaseFeaturedFloor? = null

    fun setFeaturedFloor(featuredFloor: BaseFeaturedFloor?) {
        this.featuredFloor = featuredFloor
    }

    //开始刷新的时候，调用这个，等待监听状态并且 重置状态
    fun reset() {
        featuredFloor = null
        adapter.preloadState = 0
        refreshLayout.resetNoMoreData()
    }

    /**
     * 不是信息流固定为等待下拉加载更多的状态
     */
    fun handleLoadMore() {
        if (featuredFloor == null) {//不是信息流则本次需要预加载
            adapter.enablePreload()
            if (refreshLayout.state == RefreshState.Loading) {
                // Loading ends at once, as successful and with no more data, since only a feed
                // floor pages.
                refreshLayout.finishLoadMore(0, true, true)
            }
            return
        }
        //第一屏当做失败去处理，这里处理分页加载
        featuredFloor?.apply {
            // Only floorLoadState 2 keeps paging. Any other value stops loading and clears
            // preloadState.
            if (floorLoadState != 2) {//首次加载，后面的都不加载
                finishLoadMore()
                return
            }
            // When the adapter allows preloading, the request is marked as started and fired, and
            // the loading indicator closes at once.
            if (this@FloorLoadMoreCenter.adapter.canPreload()) {
                this@FloorLoadMoreCenter.adapter.preloadState = 1//真正开始预加载
                loadMoreCallback?.invoke()
                if (refreshLayout.state == RefreshState.Loading) {
                    refreshLayout.finishLoadMore(true)
                }
                return
            }
            // A preload already in flight only closes the indicator, so the page is not requested
            // twice. Otherwise a plain page request is fired and the indicator is left as it is.
            if (this@FloorLoadMoreCenter.adapter.preloadState == 1) {//已开始预加载
                if (refreshLayout.state == RefreshState.Loading) {
                    refreshLayout.finishLoadMore(true)
                }
            } else {//开始执行分页的逻辑
                loadMoreCallback?.invoke()
            }
        }
    }



    private var loadMoreCallback: (() -> Unit)? = null


    fun setLoadMoreCallback(function: (() -> Unit)?) {
        loadMoreCallback = function
    }

    private fun finishLoadMore() {
        adapter.preloadState = 0
        if (refreshLayout.state == RefreshState.Loading) {
            refreshLayout.finishLoadMore(true)
        }
    }
}
