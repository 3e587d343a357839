/*
 * Decides what a load-more request does from the adapter's loadState: when idle it marks loading
 * and runs the callback; when already loading it only finishes a layout load-more in progress;
 * from failed or error it reruns the callback without changing the state.
 */
package com.selravik.common.preload

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

class PreloadCenter(val refreshLayout: SmartRefreshLayout, val adapter: PreLoadAdapter<*, *>) {

  private var loadMoreCallback: (() -> Unit)? = null

  fun setLoadMoreCallback(callback: (() -> Unit)?) {
    this.loadMoreCallback = callback
  }

  fun triggerLoadMore() {
    if (adapter.isIdle()) {
      // 空闲：标记 loading 并回调，由外部发起请求
      adapter.setLoadState(PreLoadAdapter.STATE_LOADING)
      loadMoreCallback?.invoke()
      if (refreshLayout.state == RefreshState.Loading) {
        refreshLayout.finishLoadMore(true)
      }
    } else if (adapter.getLoadState() == PreLoadAdapter.STATE_LOADING) {
      // 已经在加载中：不触发任何请求
      if (refreshLayout.state == RefreshState.Loading) {
        refreshLayout.finishLoadMore(true)
      }
    } else {
      // 其他状态：再次回调加载
      loadMoreCallback?.invoke()
    }
  }

}
