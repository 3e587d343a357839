/*
 * Callback receiving the product adapter, a view and a tapped position.
 */
package com.selravik.video.adapter

import android.view.View

interface OnAdapterClick {
    fun onItemClick(adapter: VideoSpuAdapter, view: View, position: Int)
}
