/*
 * Hosts one floor page in the member tab and keeps it in step with the page id that VipHomeVM
 * publishes. Whenever the fragment is both resumed and not hidden, it asks the view model for the
 * page id. The observer creates the child floor fragment on the first id, resets it in place when
 * the id changes, and reloads it when a login or member-opening event has set needRefresh. For
 * each member version check that passes, it queries a common dialog for one trigger and shows it
 * with a per-user key. EventBus registration in initListener is undone in onDestroy.
 */
package com.selravik.vip

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.growingio.android.sdk.autoburry.VdsAgent
import com.gyf.immersionbar.ImmersionBar
import com.selravik.app.R
import com.selravik.app.comm.dto.response.CommonDialogDto
import com.selravik.app.comm.util.CommonDialogHelper
import com.selravik.app.comm.vm.CommonDialogModel
import com.selravik.app.event.LoginSuccessEvent
import com.selravik.app.event.member.OpenMemberSuccessEvent
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.home.FloorFragment
import com.selravik.vip.viewmodel.VipHomeVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipHomeFragment : BaseFragment() {
    /**
     * The same tag is used to find a restored child and to add the new one, so both lookups must
     * agree.
     */
    private val fragmentTag: String = "vip_floor"
    private var floorFragment: FloorFragment? = null
    private val vipViewModel: VipHomeVM by viewModels()
    /**
     * Last page id applied; a repeated id causes a reload only when needRefresh is set.
     */
    private var currentFloorCode: String? = null
    private var needStatusBar: Boolean = true
    /**
     * Set by login or member-opening events and cleared on the next unchanged id, so one or more
     * events give at most one reload.
     */
    private var needRefresh: Boolean = false
    private val commonDialogModel: CommonDialogModel by viewModels()
    /**
     * hidden and resumed together gate refreshPageId, so whichever callback makes both conditions
     * true triggers it.
     */
    private var hidden: Boolean = false
    private var resumed: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_container
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initListener() {
        EventBus.getDefault().register(this)
        // Drop a floor fragment restored by the system so it is rebuilt from fresh data
        val fragment = childFragmentManager.findFragmentByTag(fragmentTag)
        if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }

        // For example, id "A" first creates the fragment; then "B" resets that same fragment; "B"
        // again after a login event reloads it, and "B" with no event does nothing.
        vipViewModel.vipPageIdData.observe(this, Observer<String> {
            if (currentFloorCode != it) {
                currentFloorCode = it
                if (floorFragment == null) {
                    floorFragment = FloorFragment.newInstance(it, "内页", "引导页")
                    val transaction = childFragmentManager.beginTransaction()
                    val floor = floorFragment!!
                    // transaction.replace is evaluated as the last argument, so the replace is
                    // already queued when VdsAgent receives the transaction.
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.fragment_container, floor, fragmentTag, transaction.replace(R.id.fragment_container, floor, fragmentTag))
                    transaction.commitAllowingStateLoss()
                } else {
                    floorFragment?.pageName = "引导页"
                    floorFragment!!.resetPage(it, true)
                }
            } else if (needRefresh) {
                needRefresh = false
                floorFragment?.reload()
            }
        })
        // Both version checks can pass, and each then adds its own observer on the same
        // commonDialogDto; each observer acts only on its own triggerParam.
        if (BaseApplication.getInstance().applicationComponent.userManager.isMemberVersion2()) {
            commonDialogModel.commonDialogDto.observe(this, Observer<CommonDialogDto> { commonDialogDto ->
                if (commonDialogDto == null) {
                    return@Observer
                }
                if (commonDialogDto.triggerParam == "MEMBER_PAGE") {
                    val userManager = BaseApplication.getInstance().applicationComponent.userManager
                    // Dialog key is scoped per user, "0" when no user id is known
                    val key = if (userManager.tokenUid == null) "0-MEMBER_PAGE" else userManager.tokenUid + "-MEMBER_PAGE"
                    CommonDialogHelper.showDialogIfNeeded(context!!, key, commonDialogDto, childFragmentManager)
                }
            })
            commonDialogModel.queryCommonDialog("MEMBER_PAGE")
        }

        if (BaseApplication.getInstance().applicationComponent.userManager.isMemberVersion1()) {
            commonDialogModel.commonDialogDto.observe(this, Observer<CommonDialogDto> { commonDialogDto ->
                if (commonDialogDto == null) {
                    return@Observer
                }
                if (commonDialogDto.triggerParam == "OLD_MEMBER_UP_PAGE") {
                    val userManager = BaseApplication.getInstance().applicationComponent.userManager
                    val key = if (userManager.tokenUid == null) "0-OLD_MEMBER_UP_PAGE" else userManager.tokenUid + "-OLD_MEMBER_UP_PAGE"
                    CommonDialogHelper.showDialogIfNeeded(context!!, key, commonDialogDto, childFragmentManager)
                }
            })
            commonDialogModel.queryCommonDialog("OLD_MEMBER_UP_PAGE")
        }
    }

    override fun initView() {
    }

    /**
     * Lazy loading, and with it the status bar styling in onLazyLoad, follows needStatusBar as set
     * through setNeedStatusBar.
     */
    override fun isLazyLoadEnabled(): Boolean {
        return needStatusBar
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        if (!this.hidden && resumed) {
            vipViewModel.refreshPageId()
        }
    }

    override fun onLazyLoad() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).transparentStatusBar().init()
    }

    /**
     * Delivered on the main thread, the same thread on which the LiveData observer reads
     * needRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(loginEvent: LoginSuccessEvent) {
        needRefresh = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenSuccessEvent(openEvent: OpenMemberSuccessEvent) {
        needRefresh = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // resumed was set on the line above, so only hidden decides here.
        if (!hidden && resumed) {
            vipViewModel.refreshPageId()
        }
    }

    fun setNeedStatusBar(needStatusBar: Boolean) {
        this.needStatusBar = needStatusBar
    }
}
