/*
 * Configures a coroutine scope that requests a lottery draw for the "POST_COMMENT_EVENT" event,
 * using the activity's current activityInfo id, and stores the result on the activity. It then
 * finds the drawn prize in activityInfo.prizes by id and spins the wheel to that prize's position.
 * The catch block clears lotteryInfo and spins the wheel to position 0.
 */
package com.selravik.app.evaluation.ui.activity

import com.selravik.extensions.requireSuccessData
import com.selravik.app.comm.view.pan.WheelSurfView
import com.selravik.app.comm.view.pan.api.LotteryService
import com.selravik.app.comm.view.pan.dto.PrizesDTO
import com.selravik.coroutines.CoroutineScopeConfig

class RotateBeforeConfigBlock(private val activity: PostEvaluationActivity, private val apiService: LotteryService, private val luckPan: WheelSurfView) :
Function1<CoroutineScopeConfig, Unit> {
override fun invoke(it: CoroutineScopeConfig) {
    it.setTryBlock {
        val activityId = activity.activityInfo?.id
        activity.lotteryInfo = apiService.playLottery(
            "POST_COMMENT_EVENT",
            activityId?.toString()
        ).requireSuccessData()
        var prizeInfo: PrizesDTO? = null;
        activity.lotteryInfo?.prizeInfo.let { lotteryInfo ->
            activity.activityInfo?.prizes?.forEach {
                if (lotteryInfo?.id == it.id) prizeInfo = it
            }
        }

        // the wheel positions are 1-based
        val position = activity.activityInfo?.prizes?.indexOf(prizeInfo!!)?.let { index -> index + 1 }
        luckPan.startRotate(
            position!!
        )
    }
        it.setCatchBlock(true) {
            activity.lotteryInfo = null
            luckPan.startRotate(
                0
            )
        }
}
}
