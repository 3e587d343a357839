/*
 * Opens the family member page route on each view click that the NoDoubleClickListener base passes
 * on.
 */
package com.selravik.user.ui

import android.view.View

import com.selravik.commonlib.NoDoubleClickListener

import app.text.CommonUtils

class FamilyMemberClickListener : NoDoubleClickListener() {

    override fun onViewClick(view: View) {
        CommonUtils.navigateToRoute("/pages/family-member/family-member")
    }
}
