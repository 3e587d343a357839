/*
 * Two-price skin with the member tag icon and layout; a string resource is placed before the
 * second price.
 */
package com.selravik.productdetail.priceskin

import android.widget.FrameLayout
import com.selravik.app.R

/**
 * description ğŸ§‘â€ ä¼šå‘˜ä»·ä»·æ ¼çš®è‚¤ æ”¯æŒé¢„æµ‹ä»·
 */
class MemberPriceSkin(skinContainer: FrameLayout) : BaseTwoPriceSkin(skinContainer) {
    override val priceIcon: Int
        get() = R.drawable.icon_member
    /**
     * Reads context, which is set only inside bindSkinData, so prefix must not be read before
     * binding.
     */
    override val prefix: String
        get() = context.getString(R.string.market_price)
    override val layoutId: Int
        get() = R.layout.skin_member_price

}
