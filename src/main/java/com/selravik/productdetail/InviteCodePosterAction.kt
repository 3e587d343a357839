/*
 * Calls the activity's getInviteMemberCode with true; InviteCodeShareAction passes false.
 */
package com.selravik.productdetail

class InviteCodePosterAction(
    private val activity: ProductDetailActivity
) : () -> Unit {

    override fun invoke() {
        activity.getInviteMemberCode(true)
    }
}
