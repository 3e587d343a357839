/*
 * Shows a full-screen ad with a countdown before the main screen. initView reads the image URL and
 * duration from the launching intent, loads the image with Glide and starts a one-second
 * CountDownTimer whose ticks update the skip label. When the timer finishes, openMainAndFinish
 * runs. The skip button opens MainActivity and finishes in the same way. Tapping the image opens
 * the main screen only once its route is found. The timer stays in countDownTimer until onDestroy
 * cancels it.
 */
package com.selravik.app

import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.ui.BaseAppActivity
import com.selravik.commonlib.utils.StringUtils
import kotlinx.android.synthetic.main.activity_ad.*

@Route(path = "/pages/ad")
class AdActivity : BaseAppActivity(), View.OnClickListener {
    /***
     * 广告倒计时
     */
    private var countDownTimer: CountDownTimer? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_ad
    }

    // Defaults to 3 and is replaced by the intent value in initView before the timer is built.
    private var countDownSeconds = 3

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .transparentStatusBar()
            .init()
        // Both extras are optional; a null imageUrl leaves adIv without an image, and a null
        // timeStr falls back to the default duration.
        val imgUrl = intent.getStringExtra("imageUrl")
        val time = intent.getStringExtra("timeStr")

        if (imgUrl != null) {
            // skipMemoryCache(true) makes Glide decode this image again rather than reuse a copy
            // held in memory.
            Glide.with(this)
                .load(imgUrl)
                .skipMemoryCache(true)
                .into(adIv)

        }

        try {
            // A null, zero or unparsable timeStr gives 3 seconds; for example "5" gives 5, while
            // "abc" throws inside parseInt and the catch sets 3.
            countDownSeconds = if (time != null) {
                if (Integer.parseInt(time) == 0)
                    3
                else
                    Integer.parseInt(time)
            } else
                3
        } catch (e: Exception) {
            countDownSeconds = 3
        }


        val tv = adSkip

        val allTime: Int = countDownSeconds
        // The skip label is this string with the remaining seconds appended.
        val text = resources.getString(R.string.ui_ad_skip)
        // Total length is allTime seconds, ticking every 1000 ms; with allTime 5 the timer runs
        // for 5000 ms.
        this.countDownTimer = object : CountDownTimer((allTime * 1000).toLong(), 1000) {
            override fun onFinish() {
                if (null != tv) {
                    tv.text = text + "1"
                }
                openMainAndFinish()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Seconds are rounded up for display: at 4999 ms left, curTime is 4 and the label
                // ends in 5. The label therefore counts 5, 4, 3, 2, and onFinish writes the final
                // 1.
                val curTime = (millisUntilFinished / 1000).toInt()
                if (tv != null) {
                    tv.text = text + (curTime + 1)
                }
            }
        }
        this.countDownTimer!!.start()


    }

    override fun initListener() {
        adIv.setOnClickListener(this)
        adSkip.setOnClickListener(this)
    }

    override fun initData() {
    }


    override fun onClick(v: View?) {
        // The route target is read on each click; only an image tap uses it.
        val router = intent.getStringExtra("router")
        when (v?.id) {
            R.id.adSkip -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            R.id.adIv -> {
                // Only a router string that passes this check is navigated; otherwise tapping the
                // image does nothing and the countdown keeps running.
                if (!StringUtils.isNullOrNullString(router)) {
                    BizRouterUtil.navigate(this, Uri.parse(router), object : NavigationCallback {
                        // Only onFound leaves the ad; when the route is lost or interrupted the
                        // screen stays, and the timer still ends it.
                        override fun onFound(postcard: Postcard?) {
                            openMainAndFinish()
                        }

                        override fun onLost(postcard: Postcard?) {

                        }

                        override fun onArrival(postcard: Postcard?) {

                        }

                        override fun onInterrupt(postcard: Postcard?) {

                        }
                    })
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps a pending onFinish from starting MainActivity after this screen has
        // been destroyed.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    private fun openMainAndFinish() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

}
