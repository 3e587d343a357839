/*
 * Configures BaseTwoPriceSkin for the new-gift price display by returning the gift layout, gift
 * price icon and price prefix.
 */
package com.selravik.productdetail.priceskin

import android.widget.FrameLayout
import com.selravik.app.R

class NewGiftSkin(skinContainer: FrameLayout) : BaseTwoPriceSkin(skinContainer) {
    override val layoutId: Int get() {
        return R.layout.skin_new_gift
    }

    override val priceIcon: Int get() {
        return R.drawable.ic_gift_price
    }

    override val prefix: String get() {
        return ""
    }
}
