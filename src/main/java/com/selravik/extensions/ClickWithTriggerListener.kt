/*
 * Wraps a click callback so it runs only while the wrapped view's isClickEnabled returns true.
 */
package com.selravik.extensions

import android.view.View

/**
 * 点击事件防止多次点击
 */
class ClickWithTriggerListener(
        private val view: View,
        private val action: (view: View) -> Unit
        ): View.OnClickListener {
    override fun onClick(clickedView: View?) {
            // The check reads the view given at construction, not clickedView.
            view.apply {
                // 仅在允许点击时响应
                if (this.isClickEnabled()) {
                    action(clickedView as View)
                }
            }
    }
}
