/*
 * Runs a position callback for ConvenientBanner item clicks only when the banner's isClickEnabled
 * returns true.
 */
package com.selravik.extensions

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnItemClickListener

class ConvenientBannerItemClickListener(): OnItemClickListener {

    /**
     * Both banner and action must be assigned before the first item click.
     */
    lateinit var banner: ConvenientBanner<*>
    lateinit var action: (position: Int) -> Unit

    override fun onItemClick(position: Int) {
        // 仅在允许点击时响应
        if (banner.isClickEnabled()) {
            action(position)
        }
    }
}
