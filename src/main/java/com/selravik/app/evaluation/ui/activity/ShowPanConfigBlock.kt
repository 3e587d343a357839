/*
 * Configures a coroutine scope that fetches the lottery activity for "POST_COMMENT_EVENT" after a
 * comment is posted. With no activity or no prizes, it shows a success toast and navigates to
 * comments. Otherwise it loads each prize image on the activity's lifecycle scope, fills the
 * dialog's name and bitmap lists, sets a random number and shows the wheel dialog. Failures in the
 * fetch or the image loading fall back to the same toast-and-navigate path.
 */
package com.selravik.app.evaluation.ui.activity

import androidx.lifecycle.lifecycleScope
import com.selravik.extensions.requireSuccessData
import com.selravik.app.comm.view.pan.ActivityInfoDto
import com.selravik.app.comm.view.pan.LuckPanDialog
import com.selravik.app.comm.view.pan.api.LotteryService
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.extensions.isEmptyOrNull
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.random.Random

class ShowPanConfigBlock(private val activity: PostEvaluationActivity, private val apiService: LotteryService, private val hasPromo: Boolean, private val luckPanDialog: LuckPanDialog) :
Function1<CoroutineScopeConfig, Unit> {
override fun invoke(it: CoroutineScopeConfig) {
        it.setTryBlock {
            //抽奖展示
            val activityInfo: ActivityInfoDto? =
                apiService.getActivityInfo("POST_COMMENT_EVENT").requireSuccessData()
            // Stored on the activity so RotateBeforeConfigBlock can later read its id and prize
            // list.
            activity.activityInfo = activityInfo
            if (activityInfo == null || activityInfo.prizes.isEmptyOrNull()) {
                ToastUtils.showCenterToast(BaseApplication.instance, "发表成功")
                activity.navigateToComments(hasPromo)
            } else {
                luckPanDialog.activityInfo = activityInfo
                // Runs as a separate coroutine, so its failures are handled by the local try/catch
                // below rather than by the scope's catch block.
                activity.lifecycleScope.launch {
                    try {
                        activityInfo.prizes?.forEach {
                            val curPanBitmap = activity.loadBitmap(it.imgUrl)
                            luckPanDialog.prizeNames.add(it.name ?: "")
                            // A null bitmap throws here and takes the fallback path, which keeps
                            // names and bitmaps the same length.
                            luckPanDialog.prizeBitmaps.add(curPanBitmap!!)
                        }
                        // 设置随机数
                        val num = Random.nextInt(0, luckPanDialog.activityInfo?.prizes?.size!!)
                        luckPanDialog.setPrizeCount(num)
                        luckPanDialog.setHintText("晒单发表成功\n获得一次抽奖机会")
                        luckPanDialog.show(
                            activity.supportFragmentManager!!, "luckPan_dialog"
                        )
                    } catch (e: CancellationException) {
                        // Rethrown so that cancelling the lifecycle scope is not treated as a load
                        // failure.
                        throw e
                    } catch (e: Exception) {
                        HGLog.error("POST_COMMENT_EVENT", e.message.toString())
                        ToastUtils.showCenterToast(BaseApplication.instance, "发表成功")
                        activity.navigateToComments(hasPromo)
                    }
                }
            }
        }
        it.setCatchBlock(true) { error ->
            HGLog.error("POST_COMMENT_EVENT", error.message.toString())
            ToastUtils.showCenterToast(
                BaseApplication.instance,
                "发表成功"
            )
            activity.navigateToComments(hasPromo)
        }
    }
}
