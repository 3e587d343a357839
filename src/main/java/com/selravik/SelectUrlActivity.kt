/*
 * Picks the API environment at startup and then hands off to LaunchActivity. When
 * BuildConfig.ENV_OPTIONS is non-empty, three labelled rows each pass a different base address to
 * PackageEnv.setEnvironment, with the flag true only for the dev row, and then open
 * LaunchActivity. Otherwise production is applied at once, with no user input. Taps go through
 * shouldAcceptClick, and views are looked up once through viewCache.
 */
package com.selravik

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selravik.app.LaunchActivity
import com.selravik.app.R
import com.selravik.app.comm.util.PackageEnv
import com.selravik.commonlib.BuildConfig

class SelectUrlActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_url)
        // The version label is set before the branch, so it is filled even when the screen
        // finishes right away without a choice.
        findViewByIdCached<TextView>(R.id.innerVersion).text =
            getString(R.string.ui_select_url_version) + "1.23.6-" + getString(R.string.GIT_SHA)
        if (BuildConfig.ENV_OPTIONS.isNotEmpty()) {
            findViewByIdCached<TextView>(R.id.selectUrlDev).text =
                getString(R.string.ui_select_url_dev)
            findViewByIdCached<TextView>(R.id.selectUrlUAT).text =
                getString(R.string.ui_select_url_uat)
            findViewByIdCached<TextView>(R.id.selectUrlProduct).text =
                getString(R.string.ui_select_url_product)
            findViewByIdCached<View>(R.id.selectUrlDev).setOnClickListener {
                // The 1200 ms window uses a single lastClickTime shared by all three rows, so a
                // second tap on any row inside it is dropped and LaunchActivity is not started
                // twice.
                if(shouldAcceptClick(1200)){
                    PackageEnv.setEnvironment(true, "https://test-api.mall.example/")
                    launchMainAndFinish()
                }

            }
            findViewByIdCached<View>(R.id.selectUrlUAT).setOnClickListener {
                if(shouldAcceptClick(1200)) {
                    PackageEnv.setEnvironment(false, "https://uat-api.mall.example/")
                    launchMainAndFinish()
                }
            }
            findViewByIdCached<View>(R.id.selectUrlProduct).setOnClickListener {
                if(shouldAcceptClick(1200)) {
                    PackageEnv.setEnvironment(false, "https://api.mall.example/")
                    launchMainAndFinish()
                }
            }
        } else {
            // The environment is written before launchMainAndFinish, so PackageEnv is set when
            // LaunchActivity starts.
            PackageEnv.setEnvironment(false, "https://api.mall.example/")
            launchMainAndFinish()
        }
    }

    private fun launchMainAndFinish() {
        // finish removes this screen, so going back from LaunchActivity does not return to the
        // selector.
        startActivity(Intent(this@SelectUrlActivity, LaunchActivity::class.java))
        finish()
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Each id is looked up once and kept in viewCache for the activity's lifetime; the caller's
     * type argument decides the cast.
     */
    private fun <T : View> findViewByIdCached(id: Int): T {
        return viewCache.getOrPut(id) { findViewById(id) } as T
    }

    private var lastClickTime: Long = 0L

    private fun shouldAcceptClick(intervalMs: Long): Boolean {
        val now = System.currentTimeMillis()
        // The test is strictly greater than: with intervalMs 1200, a tap exactly 1200 ms after the
        // last accepted one is rejected and one at 1201 ms passes; lastClickTime starts at 0, so
        // the first tap passes.
        return if (now - lastClickTime > intervalMs) {
            lastClickTime = now
            true
        } else {
            false
        }
    }
}
