/*
 * Splash activity that decides within about three seconds whether to show an advertisement page or
 * go to MainActivity. onCreate clears the token of a stored user without a mobile number and
 * starts the invitation config request. It also starts a 3000 ms timer that always heads home, and
 * requests the "AD_AND" items, whose image, begin and end times pick between the ad page and home.
 * A lifecycle coroutine separately loads the member tips and home tab config into application
 * state. Every Rx subscription goes into one CompositeDisposable, which onDestroy disposes.
 */
package com.selravik.app

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.google.gson.Gson
import com.selravik.app.comm.api.ConfigService
import com.selravik.app.comm.dto.response.HomeTabConfig
import com.selravik.app.comm.sp.SPApi
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.config.TipsConstants
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.screen.ScreenAdapter
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.extensions.ParameterizedTypeImpl
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.ItemListResponseDTO
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class LaunchActivity : AppCompatActivity() {

    private val homeService = ApiServiceProvider.instance.getService(HomeService::class.java)
    /**
     * Holds the invitation, timer and ad subscriptions so onDestroy can stop them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Kept so the timer can cancel a Glide load still pending when it sends the user home.
     */
    private var adTarget: CustomTarget<*>? = null

    companion object {
        const val TAG = "LaunchActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 隐藏导航栏
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        super.onCreate(savedInstanceState)
        ScreenAdapter.adaptScreen(this@LaunchActivity, BaseApplication.getInstance(), 1)

        val userManager = BaseApplication.getInstance().applicationComponent.userManager()
        // The token is cleared only when a user exists and StringUtils.isNullOrNullString reports
        // its mobile as missing; with no stored user nothing happens.
        userManager.user?.let {
            if (StringUtils.isNullOrNullString(it.mobile)) {
                userManager.clearToken()
            }
        }

        var subscribe: Disposable = homeService.getItemList("INVITATION_SHARE")
            .compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .subscribeWith(InviteConfigObserver())

        if (!subscribe.isDisposed) {
            disposables.add(subscribe)
        }

        // 启动时间戳
        val startTime = SystemClock.elapsedRealtime()

        // Hard upper bound on the splash: after 3000 ms home is opened whatever state the ad
        // request or image load is in.
        var disposable = Observable.timer(3000, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribe({
                HGLog.d(TAG, "gotoHome countDown")
                goToMain(this@LaunchActivity)
                if (adTarget != null) {
                    Glide.with(this).clear(adTarget)
                }
            })
        disposables.add(disposable)

        val screenRatio = resources.displayMetrics.run { heightPixels * 1.0f / widthPixels }
        // The big image is used when the screen is closer to 16:9 than to 18.5:9. For 1080x1920
        // the ratio is 1.778, the distances are 0.278 and 0, so it is true. For 1080x2340 the
        // ratio is 2.167, the distances are 0.111 and 0.389, so it is false.
        val useBigImage = abs(18.5f / 9 - screenRatio) > abs(16 / 9f - screenRatio)
        subscribe = homeService.getItemList("AD_AND")
            .compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .subscribeWith(object :
                HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                override fun onError(e: Throwable) {
                    HGLog.d(TAG, "gotoHome 1.1")
                    goToMain(this@LaunchActivity)
                }

                override fun onSuccess(pageDTO: HGPageBaseDTO<ItemListResponseDTO>) {
                    // An empty ad list, or a reply arriving 3000 ms or more after startTime, skips
                    // the ad entirely.
                    if (pageDTO.data.isNullOrEmpty() || checkSplashTimeout(startTime)) {
                        HGLog.d(TAG, "gotoHome 1")
                        goToMain(this@LaunchActivity)
                        return
                    }
                    handleAdItems(pageDTO.data, startTime, useBigImage)
                }
            })
        if (!subscribe.isDisposed) {
            disposables.add(subscribe)
        }

        lifecycleScope.safeLaunch { val config = this
            config.execute {
                // whenStarted runs the block only while the activity is at least STARTED,
                // suspending it otherwise.
                lifecycle.whenStarted {
                    val configService =
                        ApiServiceProvider.instance.getService(ConfigService::class.java)
                    // The membership figures and texts (TipsConstants JSON) that pages read from BaseApplication.tips.
                    configService.getItemList("MEMBER_TIPS")?.data?.firstOrNull()?.let {
                        BaseApplication.getInstance().tips.copyData(Gson().fromJson(it.value, TipsConstants::class.java))
                    }
                    val page = configService.getItemList("HOME_PAGE")
                    // The !! throws if getItemList returned null, ending the block before any tab
                    // config is read.
                    page!!.requireSuccessPage()
                    var info = page.data?.firstOrNull {
                        it.code == "HOME_TAB"
                    }
                    // The raw tab JSON is kept in prefs and also parsed into a HomeTabConfig list
                    // for homeTabRepository, which is fetched only when the application is a
                    // SelraVikApplication.
                    if (info != null) {
                        SPApi.getAppPrefs().homeTabConfig = info.value
                        val configs = Gson().fromJson<List<HomeTabConfig>>(
                            info.value,
                            ParameterizedTypeImpl(HomeTabConfig::class.java)
                        )
                        (BaseApplication.getInstance() as? SelraVikApplication)?.homeTabRepository?.fetch(
                            configs,
                            applicationContext
                        )
                    }
                }
            }
            config.onError(false) { }
        }
    }

    override fun onDestroy() {
        HGLog.d(TAG, "onDestroy")
        super.onDestroy()
        if (!disposables.isDisposed) {
            disposables.dispose()
            disposables.clear()
        }
    }

    /**
     * Uses elapsedRealtime, as startTime does, so clock changes don't matter. For example, a start
     * at 10000 and a check at 13000 give 3000, which counts as timed out.
     */
    private fun checkSplashTimeout(startTime: Long): Boolean {
        val endTime = SystemClock.elapsedRealtime()
        return endTime - startTime >= 3000
    }

    /**
     * Same effect as navigateToMain, but it starts and finishes the activity passed in.
     */
    private fun goToMain(mActivity: LaunchActivity) {
        mActivity.startActivity(Intent(this, MainActivity::class.java))
        mActivity.finish()
    }

    /**
     * Scans every item, so a later item with the same code replaces an earlier value. Only imgUrl
     * and invalidateTime are required to try showing the ad.
     */
    private fun handleAdItems(adItems: List<ItemListResponseDTO>, startTime: Long, useBigImg: Boolean) {
        var imgUrl = ""
        var router = ""
        var time = ""
        var invalidateTimeStr = ""
        var beginTimeStr = ""
        for (item in adItems) {
            // Destructuring takes the first and fourth components of ItemListResponseDTO as code
            // and value.
            val (code, _, _, value) = item
            when {
                ("imgUrl" == code && !useBigImg) || ("imgUrlBig" == code && useBigImg) -> {
                    imgUrl = value
                }
                "router" == code -> {
                    router = value
                }
                "time" == code -> {
                    time = value
                }
                "invalidateTime" == code -> {
                    invalidateTimeStr = value
                }
                "beginTime" == code -> {
                    beginTimeStr = value
                }
            }
        }
        if (imgUrl.isEmpty() || invalidateTimeStr.isEmpty()) {
            HGLog.d(TAG, "gotoHome 2")
            goToMain(this@LaunchActivity)
        } else {
            // Times are read in the device's default time zone and converted to epoch seconds.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var beginTime = 0
            var endTime = 0
            try {
                // endTime is parsed first, so a bad or empty beginTime leaves beginTime at 0 (no
                // lower bound) while endTime still applies. A bad invalidateTime leaves endTime at
                // 0, which hides the ad.
                endTime = (df.parse(invalidateTimeStr).time / 1000).toInt()
                beginTime = (df.parse(beginTimeStr).time / 1000).toInt()
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val currentTime = (System.currentTimeMillis() / 1000).toInt()
            // Strict bounds: the ad shows only when the current second lies strictly between begin
            // and end.
            if (beginTime < currentTime && currentTime < endTime) {
                val finalRouter = router
                val finalTime = time
                // 显示广告
                adTarget = Glide.with(this)
                    .load(imgUrl)
                    .into(object : CustomTarget<Drawable?>() {
                        // The image can finish after the timer has fired, so elapsed time is
                        // checked again before choosing the ad page.
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable?>?
                        ) {
                            // 开启广告页面
                            if (checkSplashTimeout(startTime)) {
                                // 广告加载完成但已经过了3s,直接进入首页
                                HGLog.d(TAG, "gotoHome 4")
                                navigateToMain()
                            } else {
                                // 跳往广告页面
                                HGLog.d(TAG, "gotoAd 4.1")
                                openAdPage(imgUrl, finalRouter, finalTime)
                            }
                        }

                        // Clearing, such as from the timer's Glide.clear, only logs, since the
                        // timer already navigates.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            HGLog.d(TAG, "gotoHome 5")
                        }

                        // A failed image load falls back to home.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            HGLog.d(TAG, "gotoHome 5.1")
                            goToMain(this@LaunchActivity)
                        }
                    })
            } else {
                HGLog.d(TAG, "gotoHome 3 beginTime:$beginTimeStr invalidateTimeStr:$invalidateTimeStr")
                navigateToMain()
            }
        }
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Opens the "/pages/ad" route with the image, router and time strings as extras, then finishes
     * so Back does not return to the splash.
     */
    private fun openAdPage(imgUrl: String?, finalRouter: String?, finalTime: String?) {
        ARouter.getInstance().build("/pages/ad")
            .withString("imageUrl", imgUrl)
            .withString("router", finalRouter)
            .withString("timeStr", finalTime)
            .navigation()
        finish()
    }
}
