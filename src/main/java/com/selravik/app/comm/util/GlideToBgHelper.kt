/*
 * Provides a Glide target that applies a loaded image as a view's background.
 */
package com.selravik.app.comm.util

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class GlideToBgHelper {
    class SetBgWithGlide1() : CustomTarget<Any>() {

        /**
         * Must be assigned before the load completes, or setDrawable throws
         * UninitializedPropertyAccessException.
         */
        lateinit var view: View

        override fun onResourceReady(resource: Any, transition: Transition<in Any>?) {
            // The cast requires the request to load a Drawable.
            setDrawable(resource as Drawable)
        }

        fun setDrawable(drawable: Drawable) {
            view.background = drawable
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // 不处理
        }

    }
}
