/*
 * Handles the end of a lottery wheel spin on the post-evaluation screen. onPrizeResult reads the
 * activity's lotteryInfo. A missing or unsuccessful result, or a prize of type 4, shows the fail
 * dialog. Any other result shows the prize and claims it in the background. onWheelStopped starts
 * a coroutine configured by RotateBeforeConfigBlock with the stopped wheel.
 */
package com.selravik.app.evaluation.ui.activity

import androidx.lifecycle.lifecycleScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.view.pan.LuckPanDialog
import com.selravik.app.comm.view.pan.WheelSurfView
import com.selravik.app.comm.view.pan.api.LotteryService
import com.selravik.config.ApiServiceProvider

/**
 * 转盘旋转结束监听
 */
class PostEvaluationRotateEndListener(
    private val activity: PostEvaluationActivity,
    private val service: LotteryService
) : LuckPanDialog.RotateEndListener {

    override fun onPrizeResult(prizeIndex: Int, winNumberStr: String?) {
        val activity = activity
        if (activity.lotteryInfo == null) {
            activity.showHitFailDialog()
        } else {
            val lotteryInfo = activity.lotteryInfo
            // A null lotteryInfo here still ends in the fail dialog, because the comparison with
            // true is false.
            if (lotteryInfo?.success == true) {
                val prizeInfo = activity.lotteryInfo?.prizeInfo
                if (prizeInfo != null && prizeInfo.type == 4) {
                    activity.showHitFailDialog()
                } else {
                    activity.showPrizeHit(activity.lotteryInfo)
                    activity.lifecycleScope.safeLaunch {
                        setTryBlock {
                            // The claim sends the record id as a string, or null if either value
                            // is missing, and the returned data is not used.
                            service.receiveAward(activity.lotteryInfo?.recordId?.toString()).requireSuccessData()
                        }
                        // Errors from the claim go to IgnoreErrorBlock, so the prize dialog
                        // already shown stays as it is.
                        setCatchBlock(true, IgnoreErrorBlock)
                    }
                }
            } else {
                activity.showHitFailDialog()
            }
        }
    }

    override fun onWheelStopped(wheelSurfView: WheelSurfView) {
        // Fetches a LotteryService from ApiServiceProvider instead of using the constructor's
        // service.
        val lotteryService = ApiServiceProvider.instance.getService(LotteryService::class.java)
        activity.lifecycleScope.safeLaunch(RotateBeforeConfigBlock(
                activity,
                lotteryService,
                wheelSurfView
            ))
    }
}
