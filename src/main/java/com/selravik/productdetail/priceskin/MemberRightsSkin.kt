package com.selravik.productdetail.priceskin

import android.widget.FrameLayout
import com.selravik.app.R

/**
 * Only the layout and price-tag icon differ; the two-price behaviour comes from BaseTwoPriceSkin.
 */
class MemberRightsSkin(skinContainer: FrameLayout) : BaseTwoPriceSkin(skinContainer) {
    override fun getLayoutId(): Int {
        return R.layout.skin_member_right
    }

    override fun getPriceTagIcon(): Int {
        return R.drawable.icon_proddetail_member
    }

    override fun getPriceTagText(): String {
        return ""
    }
}
