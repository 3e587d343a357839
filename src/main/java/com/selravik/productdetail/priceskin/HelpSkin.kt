/*
 * Two-price skin with its own tag icon and layout.
 */
package com.selravik.productdetail.priceskin

import android.widget.FrameLayout
import com.selravik.app.R

/**
 *description  åŠ©åŠ›ä»·æ ·å¼ æ”¯æŒé¢„æµ‹ä»·
 */
class HelpSkin(skinContainer: FrameLayout) : BaseTwoPriceSkin(skinContainer) {

    override val priceIcon: Int
        get() = R.drawable.tag_zhuliprice

    /**
     * With an empty prefix, the strikethrough starts at index 0 and covers the whole second-price
     * text.
     */
    override val prefix: String
        get() = ""

    override val layoutId: Int
        get() = R.layout.skin_help

}
