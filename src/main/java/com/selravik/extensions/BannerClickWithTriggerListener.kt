/*
 * Runs a position callback for banner clicks only when the banner's isClickEnabled returns true.
 */
package com.selravik.extensions

import com.selravik.app.comm.view.BannerView
import com.youth.banner.listener.OnBannerListener

class BannerClickWithTriggerListener(): OnBannerListener {

    /**
     * Both banner and action must be assigned before the first click.
     */
    lateinit var banner: BannerView
    lateinit var action: (position: Int) -> Unit

    override fun OnBannerClick(position: Int) {
        // 仅在允许点击时响应
        if (banner.isClickEnabled()) {
            action(position)
        }
    }
}
