/*
 * Requests a membership gift from the invite service and reacts to the returned result type: it
 * shows a toast, shows a success dialog that opens the home screen when dismissed, opens a route,
 * or logs an error. onExecute goes on only when the context is a BaseAppCompatActivity. It keeps
 * that activity in a weak reference so handleExperienceResult can reach it when the response
 * arrives.
 */
package com.selravik.common.action

import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.action.BaseAction
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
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
 * FileName: ExperienceAction
 */
class ExperienceAction : BaseAction() {
    /**
     * Set on each onExecute and held weakly so the activity can be collected while the request is
     * still pending.
     */
    private var activityReference: WeakReference<BaseAppCompatActivity>? = null

    override fun onExecute() {
        (context as? BaseAppCompatActivity)?.let {
            activityReference = WeakReference(it)
            activityReference?.get()?.apply {
                // The request runs on the io scheduler, results arrive on the main thread after
                // HGResultHelper unwraps them, and the subscription is tied to the activity's
                // lifecycle.
                ApiServiceProvider.getService(InviteService::class.java)
                    .receiveMembershipGift().compose(HGResultHelper.handleHGResult())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindToLifecycle())
                    .subscribe(object : HGDefaultObserver<NewGiftExResponseDTO>() {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
    
                        override fun onSuccess(dto: NewGiftExResponseDTO) {
                            handleExperienceResult(dto)
                        }
                    })
            }
        }
    }

    fun handleExperienceResult(dto: NewGiftExResponseDTO) {
        // A null resultType falls back to 0, which matches no branch and is logged as unknown;
        // resultType 3, for example, opens the VIP rights route.
        when (dto.resultType ?: 0) {
            1 -> ToastUtils.showToast(BaseApplication.instance, dto.msg ?: "")
            2 -> {
                activityReference?.get()?.let {
                    try {
                        // Reads the reference again and returns if the activity has already been
                        // collected.
                        val activity = activityReference?.get() ?: return
                        val dialog = OpenSuccessDialog().apply {
                            dismissCallback = {
                                ActivityLauncher.openHome(activity, 4)
                            }
                        }
                        // The dialog is shown only when the activity is at least STARTED;
                        // otherwise nothing appears and the home screen is never opened.
                        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            // Any dialog left under the same tag is removed first so only one
                            // stays on screen; commitAllowingStateLoss lets the removal run even
                            // after state was saved.
                            activity.supportFragmentManager.findFragmentByTag(DIALOG_TAG_OPEN_SUCCESS)
                                ?.let {
                                    activity.supportFragmentManager.beginTransaction()
                                        .remove(it).commitAllowingStateLoss()
                                }
                            dialog.show(activity.supportFragmentManager, DIALOG_TAG_OPEN_SUCCESS)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            3 -> ARouter.getInstance().build("/pages/vip/right").navigation()
            else -> HGLog.error("resultType", "resultType is unknown type,please check service")
        }
    }
}

/**
 * One tag for both the lookup and the show call, so the removal finds the dialog shown earlier.
 */
private const val DIALOG_TAG_OPEN_SUCCESS = "open_success"
