/*
 * Calls the activity's getInviteMemberCode with false; InviteCodePosterAction passes true.
 */
package com.selravik.productdetail

class InviteCodeShareAction(
    private val activity: ProductDetailActivity
) : () -> Unit {

    override fun invoke() {
        activity.getInviteMemberCode(false)
    }
}
