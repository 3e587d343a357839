/*
 * Extends a quick adapter so that binding a row near the end of the list fires a load-more
 * callback before the user reaches the bottom. Both bind overloads call preloadIfNeeded. It fires
 * the listener once and moves the state to loading. The caller must then call setLoadFinished,
 * setLoadStateNoMore or setLoadState to return to idle or stop further requests. Until then, every
 * later bind is ignored.
 */
package com.selravik.common.adapter

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class PreLoadAdapter<T, K : BaseViewHolder>(layoutResId: Int) :
    BaseQuickAdapter<T, K>(layoutResId) {
    private var loadMoreListener: (() -> Unit)? = null
    private var loadMoreEnabled: Boolean = false
    /**
     * This is how many trailing rows trigger loading. With 10 items and offset 1, binding position
     * 9 passes the check and position 8 does not.
     */
    private var preloadOffset = 1

    private var loadState = STATE_DONE

    fun setLoadMoreListener(listener: (() -> Unit)?) {
        this.loadMoreListener = listener
    }

    fun setLoadMoreEnabled(enable: Boolean) {
        loadMoreEnabled = enable
    }

    fun setPreloadOffset(offset: Int) {
        preloadOffset = offset
    }

    fun setLoadFinished(hasMore: Boolean) {
        loadState = if (hasMore) STATE_DONE else STATE_HAS_NO_MORE
    }

    fun setLoadStateNoMore() {
        loadState = STATE_HAS_NO_MORE
    }

    fun isIdle(): Boolean {
        return loadState == STATE_DONE
    }

    fun getLoadMoreEnabled() = loadMoreEnabled

    fun getLoadMoreListener() = loadMoreListener

    fun getLoadState() = loadState

    fun setLoadState(state: Int) {
        loadState = state
    }

    private fun preloadIfNeeded(position: Int) {
        if (!getLoadMoreEnabled()) return
        if (position < itemCount - preloadOffset) return
        if (isIdle() && loadMoreListener != null) {
            // The state is set before invoking, so repeated binds while a request is pending
            // cannot fire the listener again.
            loadState = STATE_LOADING
            if (recyclerView == null) {
                getLoadMoreListener()?.invoke()
            } else {
                // Posting defers the callback out of the current bind call onto the RecyclerView's
                // message queue.
                recyclerView.post { getLoadMoreListener()?.invoke() }
            }
        }
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        super.onBindViewHolder(holder, position)
        preloadIfNeeded(position)
    }

    override fun onBindViewHolder(holder: K, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        preloadIfNeeded(position)
    }


    companion object {
        private const val STATE_DONE = 1
        private const val STATE_LOADING = 2
        private const val STATE_HAS_MORE = 3
        private const val STATE_HAS_NO_MORE = 4
    }

}
