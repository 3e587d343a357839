/*
 * Configures BaseTwoPriceSkin for member-rights pricing by returning its own layout, the member
 * price icon and its price prefix.
 */
package com.selravik.productdetail.priceskin

import android.widget.FrameLayout
import com.selravik.app.R

class MemberRightsSkin(skinContainer: FrameLayout) : BaseTwoPriceSkin(skinContainer) {
    override val layoutId: Int get() {
        return R.layout.skin_member_right
    }

    override val priceIcon: Int get() {
        return R.drawable.icon_proddetail_member
    }

    override val prefix: String get() {
        return ""
    }
}
