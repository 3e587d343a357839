/*
 * Shows which family members can see the user's shared data and opens the address and
 * shopping-cart sharing pages. Each time the screen resumes, it requests family member info, keeps
 * only members other than the user who have toOther set, and writes their names into
 * tv_members_name, or "仅自己" when none remain. In each row, the label and its tip view open the
 * same ARouter route. The request is bound to the activity lifecycle with bindToLifecycle.
 */
package com.selravik.shared

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.user.ui.api.FamilyService
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.config.ApiServiceProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_family_sharing.*

/**
 * @descriptions 我的家人共享
 */
@Route(path = "/pages/family/sharing")
class FamilySharingActivity : CommonTitleAppActivity() {

    private val familyService: FamilyService by lazy { ApiServiceProvider.getService(FamilyService::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_family_sharing

    override fun initView() {
        titleView.setTitle("家人共享")
    }

    override fun initListener() {
        // click handlers with the default trigger interval
        tv_address_share.clickWithTrigger { openAddressManager() }
        tv_address_share_tip.clickWithTrigger { openAddressManager() }

        tv_shopping_cart_share.clickWithTrigger { openShoppingCartSharing() }
        tv_shopping_cart_share_tip.clickWithTrigger { openShoppingCartSharing() }
    }

    override fun loadData() {
    }

    // Fetching here instead of in the empty loadData refreshes the list each time the activity
    // returns to the foreground, for example after leaving a sharing page opened below.
    override fun onResume() {
        super.onResume()
        familyService.getInfo()
                .compose(HGResultHelper.handlePageResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(object : HGDefaultObserver<HGPageBaseDTO<FamilyMemberInfoResponseDTO>>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onSuccess(t: HGPageBaseDTO<FamilyMemberInfoResponseDTO>) {

                        // A null data field leaves the views untouched, while an empty list
                        // reaches the "仅自己" branch below.
                        val familyMemberList = t.data ?: return
                        val members = ArrayList<FamilyMemberInfoResponseDTO>()
                        // 过滤非分享给家人共享权限的以及自己
                        familyMemberList
                                .filter { !it.myself && it.toOther }
                                .forEach {
                                    members.add(it)
                                }

                        if (members.isNotEmpty()) {
                            showShareMembers(members)
                        } else {
                            // Reached when no other member has been granted access, so only the
                            // user can see the shared data.
                            tv_can_see.text = "可见"
                            tv_members_name.text = "仅自己"
                        }
                    }
                })

    }

    private fun showShareMembers(members: ArrayList<FamilyMemberInfoResponseDTO>) {
        tv_can_see.text = "可见"
        val sb = StringBuilder()
        for (i in members.indices) {
            val member = members[i]
            // Identity is preferred and userNick is the fallback, so an entry with identity "爸爸"
            // followed by one with an empty identity and nick "B" yields "爸爸,B".
            sb.append(if (member.identity.isNullOrEmpty()) member.userNick else member.identity)
            // A separator goes after every entry except the last, so a single member gets no
            // comma.
            if (i != members.size - 1) {
                sb.append(",")
            }
        }
        tv_members_name.text = sb.toString()
    }

    fun openAddressManager() {
        ARouter.getInstance().build("/address/manager/list").navigation(this)
    }

    fun openShoppingCartSharing() {
        ARouter.getInstance().build("/pages/shopping/cart/sharing").navigation(this)
    }

}
