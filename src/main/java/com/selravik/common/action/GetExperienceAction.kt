/*
 * Asks InviteService for a membership gift and acts on the result type of the response. The
 * request runs on IO threads, delivers on the main thread and is bound to the activity's
 * lifecycle. Only success is handled here. The activity is held weakly so that the later dialog
 * does not keep it alive.
 */
package com.selravik.common.action

import androidx.lifecycle.Lifecycle
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.router.HGRouter
import com.selravik.commonlib.ui.BaseAppCompatActivity
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.config.ApiServiceProvider
import com.selravik.member.api.InviteService
import com.selravik.member.dto.response.NewGiftExResponseDTO
import com.selravik.vip.OpenSuccessDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * @ClassName GetExperienceAction
 * @Description 领取体验卡
 */
class GetExperienceAction : IActionHandler {
    private var activityRef: WeakReference<BaseAppCompatActivity>? = null
    override fun handle(ctx: BaseAppCompatActivity) {
        // Each call replaces the stored reference, so the result is handled against the latest
        // activity.
        activityRef = WeakReference<BaseAppCompatActivity>(ctx)
        val service =
            ApiServiceProvider.getService(InviteService::class.java)

        service.receiveMembershipGift()
            .compose(HGResultHelper.handleHGResult())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ctx.bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<NewGiftExResponseDTO>() {
                override fun onSuccess(dto: NewGiftExResponseDTO) {
                    handleResult(dto)
                }
            })
    }

    private fun handleResult(dto: NewGiftExResponseDTO) {

        // A null resultType becomes 0, which falls to the logging branch.
        when (if (dto.resultType != null) dto.resultType else 0) {
            // Type 1 shows the message as a toast, with an empty string when msg is null.
            1 -> ToastUtils.show(
                BaseApplication.instance,
                if (dto.msg != null) dto.msg else ""
            )
            // Type 2 shows the success dialog, and dismissing it opens the home screen with 4. If
            // the activity is gone, nothing happens.
            2 -> {
                val activity = activityRef?.get()
                if (activity != null) {
                    try {
                        val successDialog = OpenSuccessDialog()
                        successDialog.dismissCallback = {
                            ActivityLauncher.openHome(
                                activity,
                                4
                            )
                        }
                        // Below STARTED nothing is shown, which avoids showing a fragment after
                        // state has been saved.
                        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            // Removing any dialog with the same tag first keeps two copies from
                            // stacking when handle runs twice.
                            val old = activity.supportFragmentManager.findFragmentByTag("open_success")
                            if (old != null) {
                                activity.supportFragmentManager.beginTransaction().remove(old).commitAllowingStateLoss()
                            }
                            successDialog.show(activity.supportFragmentManager, "open_success")
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            // Type 3 routes to the VIP rights page instead of showing anything.
            3 -> {
                HGRouter.getInstance().open("/pages/vip/right")
            }
            else -> HGLog.info("resultType", "resultType is unknown type,please check service")
        }
    }
}
