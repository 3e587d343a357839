/*
 * Adds scroll-triggered preloading to BaseQuickAdapter: each bind checks whether the bound
 * position lies within preloadOffset of the end and, if preloading is enabled and loadState is
 * idle, runs the preload callback. loadState is shared with callers such as PreloadCenter, which
 * set it to loading and later reset it through setLoadResult; only STATE_IDLE lets another trigger
 * through.
 */
package com.selravik.common.preload

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 滑动预读取
 */
abstract class PreLoadAdapter<T, K : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, K>(layoutResId) {

  /**
   * 预加载是否启用
   */
  private var preloadEnabled: Boolean = false

  /**
   * 当滚动到 "距离底部 N 项" 时触发预加载
   */
  private var preloadOffset: Int = 1

  /**  "当前请求加载状态" */
  private var loadState = STATE_IDLE

  /** 预加载回调 */
  private var preloadCallback: (() -> Unit)? = null

  companion object {
    const val STATE_IDLE = 0
    const val STATE_LOADING = 1
    const val STATE_FAILED = 3
    const val STATE_ERROR = 4
  }

  fun setPreloadCallback(callback: (() -> Unit)?) {
    this.preloadCallback = callback
  }

  fun setPreloadEnabled(enabled: Boolean) {
    this.preloadEnabled = enabled
  }

  fun setPreloadOffset(offset: Int) {
    this.preloadOffset = offset
  }

  fun markLoadError() {
    loadState = STATE_ERROR
  }

  fun isIdle(): Boolean = loadState == STATE_IDLE

  fun setLoadState(state: Int) {
    loadState = state
  }

  fun getLoadState(): Int = loadState

  fun setLoadResult(success: Boolean) {
    // A failed load leaves STATE_FAILED, which blocks further preload triggers until the state is
    // set back to idle.
    loadState = if (success) STATE_IDLE else STATE_FAILED
  }

  fun getPreloadCallback(): (() -> Unit)? = preloadCallback

  override fun onBindViewHolder(holder: K, position: Int) {
    super.onBindViewHolder(holder, position)
    checkPreload(position)
  }

  override fun onBindViewHolder(holder: K, position: Int, payloads: MutableList<Any>) {
    super.onBindViewHolder(holder, position, payloads)
    checkPreload(position)
  }

  private fun checkPreload(position: Int) {
    if (!preloadEnabled) return
    // Example: 20 items with offset 1 give trigger 19, so only binding the last position fires;
    // offset 3 fires from position 17.
    val triggerPosition = itemCount - preloadOffset
    if (position < triggerPosition) return

    // 仅在空闲状态下触发预加载
    if (!isIdle()) return

    preloadCallback?.let { callback ->
      // 有 RecyclerView 时通过 post 执行回调，否则直接回调
      recyclerView?.post {
        // The posted task reads the callback again when it runs, so a callback cleared or replaced
        // in between is the one that counts.
        getPreloadCallback()?.invoke()
      } ?: callback.invoke()
    }
  }

}
