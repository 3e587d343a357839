/*
 * A click on the attached view removes the activity's floating video.
 */
package com.selravik.productdetail

import android.view.View

/**
 * 小窗口点击监听器
 */
class FloatVideoClickListener(private val activity: ProductDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.removeFloatVideo()
    }

}
