/*
 * Base activity for payment screens. onCreate builds a PayHelper and hands it the launch intent,
 * and later intents and activity results go through the same helper. Every PayMessage posted on
 * the default EventBus between onCreate and onDestroy reaches the subclass's handlePayMessage on
 * the main thread.
 */
package com.selravik.app.pay

import android.content.Intent
import android.os.Bundle

import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.event.pay.PayMessage

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Package: com.selravik.app.pay
 * @ClassName: PayComponentActivity
 */
abstract class PayComponentActivity : CommonTitleAppActivity() {
    lateinit var payHelper: PayHelper

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // payHelper is assigned in onCreate, and the result data, which may be null, goes on to
        // PayFragment.handleIntent.
        payHelper.forwardIntent(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payHelper = PayHelper(this)
        payHelper.forwardIntent(intent)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    abstract fun handlePayMessage(message: PayMessage)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: PayMessage) {
        handlePayMessage(message)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent runs first so that a later getIntent() returns this newest intent, which is
        // also what the helper receives.
        setIntent(intent)
        payHelper.forwardIntent(intent)
    }
}
