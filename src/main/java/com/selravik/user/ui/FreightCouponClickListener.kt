/*
 * Opens the family freight coupon route on each view click the NoDoubleClickListener base passes
 * on.
 */
package com.selravik.user.ui

import android.view.View

import com.selravik.commonlib.NoDoubleClickListener

import app.text.CommonUtils

class FreightCouponClickListener : NoDoubleClickListener() {

    override fun onViewClick(view: View) {
        CommonUtils.navigateToRoute("/family/freight/coupon")
    }
}
