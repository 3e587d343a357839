/*
 * Group price skin: a two-price skin with the group price tag icon, the group buy layout, and the
 * fixed prefix string below placed before the struck-through second price.
 */
package com.selravik.productdetail.priceskin

import android.widget.FrameLayout
import com.selravik.app.R

/**
 * description ğŸ§‘â€ æ‹¼å›¢ä»·æ ¼æ ·å¼æ”¯æŒé¢„æµ‹ä»·
 */
class GroupSkin(skinContainer: FrameLayout) : BaseTwoPriceSkin(skinContainer) {

    override val priceIcon: Int
        get() = R.drawable.ic_pintuan_price
    override val prefix: String
        get() = "\u5355\u4e70\u4ef7"
    override val layoutId: Int
        get() = R.layout.skin_group_buy


}
