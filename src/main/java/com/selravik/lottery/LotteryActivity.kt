/*
 * Runs a prize-wheel lottery for the event code passed in the "eCode" extra. It fetches the
 * activity info and loads every prize image, then shows a LuckPanDialog. When the wheel stops, it
 * calls playLottery and spins the wheel to the won prize. When the spin ends, it shows a hit or
 * miss dialog, and on a hit it also claims the award. The fields activityInfo and lotteryInfo
 * carry state between these callbacks, so the activity info must load before any draw.
 */
package com.selravik.lottery

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.selravik.app.comm.view.dialog.LuckPanHitDialog
import com.selravik.app.comm.view.pan.ActivityInfoDto
import com.selravik.app.comm.view.pan.LuckPanDialog
import com.selravik.app.comm.view.pan.WheelSurfView
import com.selravik.app.comm.view.pan.api.LotteryService
import com.selravik.app.comm.view.pan.dto.LotteryInfoDto
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.log.HGLog
import com.selravik.extensions.requireSuccessData
import com.selravik.commonlib.ui.BaseAppCompatActivity
import com.selravik.config.ApiServiceProvider
import com.selravik.extensions.safeLaunch
import com.selravik.extensions.extras
import com.selravik.group.dialog.MissDialog
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/action/lottery")
class LotteryActivity : BaseAppCompatActivity() {

    /**
     * An empty value here makes initContentView close the activity before any request is made.
     */
    private val eventCode by extras("eCode", "")

    /**
     * Set once getActivityInfo succeeds. onWheelStopped reads its prize list to turn the won prize
     * id into a wheel position.
     */
    var activityInfo: ActivityInfoDto? = null

    /**
     * Holds the result of the last draw for onPrizeResult. A null value means the draw failed and
     * is treated as a miss.
     */
    var lotteryInfo: LotteryInfoDto? = null

    override fun initContentView() {
        if (eventCode.isEmpty()) {
            finish()
            return
        }
        val service = ApiServiceProvider.getService(LotteryService::class.java)
        val luckPanDialog = LuckPanDialog()
        luckPanDialog.setHintText("")
        luckPanDialog.setRotateEndListener(object : LuckPanDialog.RotateEndListener {
            override fun onPrizeResult(angle: Int, prizeName: String?) {
                // There are three outcomes: a null result or success != true shows the miss
                // dialog, and a successful draw shows the hit dialog unless its prize type is 4.
                if (lotteryInfo == null) {
                    // 未中奖
                    showHitFail()
                } else if (lotteryInfo?.success == true) {
                    // 中奖
                    if (lotteryInfo?.prizeInfo != null) {
                        // A successful draw whose prize has type 4 still shows the miss dialog and
                        // claims nothing.
                        if (lotteryInfo?.prizeInfo?.type == 4) {
                            showHitFail()
                            return
                        }
                    }
                    showHit(lotteryInfo)
                    // The claim runs after the hit dialog is already shown, and its catch block is
                    // empty, so a failed claim changes nothing on screen.
                    lifecycleScope.safeLaunch {
                        tryBlock {
                            service.receiveAward(lotteryInfo?.recordId?.toString()).requireSuccessData()
                        }
                        catchBlock(true) {
                        }
                    }
                } else {
                    // 未中奖
                    showHitFail()
                }
            }

            override fun onWheelStopped(luckPan: WheelSurfView) {
                lifecycleScope.safeLaunch {
                    tryBlock {
                        val playLottery: LotteryInfoDto? = service.playLottery("POST_COMMENT_EVENT", activityInfo?.id?.toString()).requireSuccessData()
                        lotteryInfo = playLottery
                        // wheel position of the won prize, counted from 1
                        val indexOf =
                            (activityInfo?.prizes?.findLast { it.id == lotteryInfo?.prizeInfo?.id }?.let { activityInfo?.prizes?.indexOf(it) }
                                ?: throw NullPointerException()) + 1;
                        // For prizes [A, B, C] where C's id matches, indexOf returns 2, so the
                        // wheel gets 3. If no prize matches, the NullPointerException goes to the
                        // catch block below.
                        luckPan.startRotate(indexOf)
                    }
                    catchBlock(true) {
                        // Clearing the result means the later onPrizeResult shows the miss dialog,
                        // and startRotate(0) still lets the wheel finish.
                        lotteryInfo = null
                        luckPan.startRotate(0)
                    }
                }
            }

        })
        lifecycleScope.safeLaunch {
            tryBlock {
                val lotteryService = ApiServiceProvider.getService(LotteryService::class.java)
                val activityInfoDto = lotteryService.getActivityInfo(eventCode).requireSuccessData()
                activityInfo = activityInfoDto
                if (activityInfoDto == null || activityInfoDto.prizes.isNullOrEmpty()) {
                    HGLog.error("tag", "没有活动或者奖品")
                    finish()
                } else {
                    luckPanDialog.activityInfo = activityInfoDto
                    // Images load one at a time, so prizeNames and prizeBitmaps are filled in the
                    // same order as prizes. A null bitmap throws and stops the loop before the
                    // dialog is shown.
                    lifecycleScope.launch {
                        activityInfoDto.prizes?.forEach {
                            val bitmap = loadBitmap(it.imgUrl)
                            luckPanDialog.prizeNames.add(it.name ?: "")
                            luckPanDialog.prizeBitmaps.add(bitmap ?: throw NullPointerException())
                        }

                        // The value is a random integer from 0 up to, but not including, the prize
                        // count. For example, with 3 prizes it is 0, 1 or 2.
                        luckPanDialog.setPrizeCount(
                            Random.nextInt(
                                0,
                                luckPanDialog.activityInfo?.prizes?.size
                                    ?: throw NullPointerException()
                            )
                        )
                        luckPanDialog.setHintText(activityInfoDto.name)
                        luckPanDialog.show(supportFragmentManager!!, "luckPan_dialog")
                    }
                }
            }
            catchBlock(true) {
                HGLog.error("tag", "获取活动信息失败")
                finish()
            }
        }
    }

    fun showHitFail() {
        val missDialog = MissDialog()
        missDialog.show(supportFragmentManager, "dialog_luck_pan_hit_fail")
        missDialog.configure(
            imageResId = com.selravik.app.R.drawable.ic_crying,
            hint1 = getString(com.selravik.app.R.string.dialog_luck_pan_hit_fail),
            hint2 = null,
            actionText = getString(com.selravik.app.R.string.known_btn),
            navigateToFamily = false,
            closeVisible = false
        )
        missDialog.actionCallback = {
            finish()
        }
    }

    /**
     * If loading fails, this decodes the about_app drawable instead, so it returns a bitmap in
     * place of throwing.
     */
    suspend fun loadBitmap(url: String?) : Bitmap? {
        return withContext(Dispatchers.IO) {
            try {
                val future = Glide.with(this@LotteryActivity)
                    .asBitmap()
                    .load(url ?: "")
                    .placeholder(com.selravik.app.R.drawable.about_app)
                    .submit()
                // get() blocks until Glide finishes, which is why the work runs on Dispatchers.IO
                // and not on the main thread.
                future.get()
            } catch (e: Exception) {
                BitmapFactory.decodeResource(resources, com.selravik.app.R.drawable.about_app)
            }
        }
    }

    fun showHit(dto: LotteryInfoDto?) {
        val luckPanHitDialog = LuckPanHitDialog()
        luckPanHitDialog.prize = dto?.prizeInfo
        luckPanHitDialog.show(supportFragmentManager, "dialog_luck_pan_hit")
        // Both branches close the activity, and a non-empty jumpUrl is opened through the router
        // first.
        luckPanHitDialog.onHitCallback = {
            val jumpUrl = dto?.prizeInfo?.jumpUrl
            if (!jumpUrl.isNullOrEmpty()) {
                BizRouterUtil.navigate(this@LotteryActivity, jumpUrl, null)
                finish()
            } else {
                finish()
            }
        }
    }
}
