/*
 * Routes to the together page and passes the free-shipping amount still remaining, using the
 * member figure for member users.
 */
package com.selravik.app.shoppingcar

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter

class FreightHeaderListener(private val fragment: ShoppingCarKFragment) : (TextView) -> Unit {

    override fun invoke(tvGoGatherTogether: TextView) {
        // Nothing happens until cart data has loaded, and a missing remaining amount is sent as 0.
        fragment.shoppingCarData?.let { data ->
            ARouter.getInstance().build("/pages/get/together")
                .withLong("freight_remain",
                    if (fragment.isMemberUser()) data.memberFreeShippingRemainAmount
                        ?: 0L else data.freeShippingRemainAmount ?: 0L
                )
                .navigation(fragment.requireContext())
        }
    }
}
