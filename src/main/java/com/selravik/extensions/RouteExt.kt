@file:JvmName("RouteExtKt")

package com.selravik.extensions

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Opens the page registered for this route path, e.g. "/pages/search/search".
 */
fun String.navigateToRoute() {
    ARouter.getInstance().build(this).navigation()
}
