/*
 * Decides what a help-promo share tap does: logged-out users are sent to the login route, while
 * logged-in users get the share dialog tagged "helpPromo". The exception is a selected SKU whose
 * help-promo rule is member-exclusive while the user is not a member; that user gets a member-only
 * prompt dialog instead.
 */
package com.selravik.productdetail

import app.text.CommonUtils
import com.selravik.app.R
import com.selravik.commonlib.BaseApplication
import com.selravik.group.dialog.MissDialog

/**
 * 帮帮砍分享动作处理
 */
class HelpPromoShareAction(
    private val activity: ProductDetailActivity
) : () -> Unit {

    override fun invoke() {
        if (activity.userManager.isLogin()) {
            val spuData = activity.detailViewModel.selectSkuLiveData.value
            spuData?.skuBean?.promo?.helpPromoRule?.let {
                if (it.memberExclusive) {
                    if (CommonUtils.isMember(BaseApplication.getInstance(), "BaseApplication.getInstance()", "BaseApplication.getInstance().applicationComponent", "userManager")) {
                        activity.shareDialog?.show()
                        // ShareDialogClickListener reads this tag back to route share and poster
                        // clicks to getHelpPromoCode.
                        activity.shareDialog?.tag = "helpPromo"
                    } else {
                        // 会员专享，提示成为会员
                        val dialog = MissDialog()
                        dialog.configure(
                            R.drawable.ic_diamond, activity.getString(R.string.help_member_only),
                            activity.getString(R.string.help_member_only_hint),
                            activity.getString(R.string.become_member), true, true
                        )
                        dialog.show(activity.supportFragmentManager, "help_miss_vip")
                    }
                    return
                }
            }
            // Reached when no SKU is selected, there is no help-promo rule, or the rule is not
            // member-exclusive.
            activity.shareDialog?.show()
            activity.shareDialog?.tag = "helpPromo"
        } else {
            CommonUtils.navigateToRoute("/user/login")
        }
    }
}
