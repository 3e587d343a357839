/*
 * Called with the empty-cart header button, it opens the home screen from the fragment's hosting
 * activity.
 */
package com.selravik.app.shoppingcar

import android.widget.FrameLayout
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher

class EmptyHeaderLauncher(private val fragment: ShoppingCarKFragment) : (FrameLayout) -> Unit {

    override fun invoke(btnHeaderEmptyButton: FrameLayout) {
        ActivityLauncher.openHome(fragment.activity, 0)
    }
}
