/*
 * Receives payment results from the CMB SDK and rebroadcasts them over EventBus as PayMessage
 * codes. onCreate builds the CMBApi and hands it the launching intent. onNewIntent and
 * onActivityResult pass later intents to the same instance, with this activity as handler, so the
 * SDK reports back through onResp. onResp maps the response code to a PayMessage and finishes the
 * activity in most branches. onDestroy releases the factory's API and clears the field.
 */
package com.selravik.app.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import cmbapi.CMBApi
import cmbapi.CMBApiFactory
import cmbapi.CMBConstants
import cmbapi.CMBEventHandler
import cmbapi.CMBResponse

import com.selravik.app.event.pay.PayMessage
import com.selravik.commonlib.Constants
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.ToastUtils

import org.greenrobot.eventbus.EventBus

/**
 * 此页面用来支付回调
 */
class CMBPayActivity : Activity(), CMBEventHandler {

    /**
     * Null before onCreate and after onDestroy; every use goes through a safe call, so calls made
     * then are skipped.
     */
    private var cmbApi: CMBApi? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("pay", "CMBPayActivity data ${data?.dataString}")
        cmbApi?.handleIntent(data, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cmbApi = CMBApiFactory.createCMBAPI(this, Constants.customerServicePhone)
        Log.d("pay", "CMBPayActivity onCreate  data ${intent?.dataString}")
        cmbApi?.handleIntent(intent, this)
    }


    override fun onDestroy() {
        super.onDestroy()
        CMBApiFactory.destroyCMBAPI()
        cmbApi = null
    }


    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        // Replaces the stored intent so later getIntent calls see the newest callback data, not
        // the launch intent.
        setIntent(newIntent)
        Log.d("pay", "CMBPayActivity onNewIntent  data ${newIntent?.dataString}")
        cmbApi?.handleIntent(newIntent, this)
    }


    /**
     * 招行回调函数
     */
    override fun onResp(resp: CMBResponse?) {
        HGLog.debug("pay", "onResp: ${resp?.respMsg}")
        HGLog.debug("pay", "onResp: 错误码${resp?.respCode}")
        // Null when resp is null; null matches no branch value and so falls to the else branch.
        val code = resp?.respCode
        when (code) {
            CMBConstants.RequestCode_Params_Well_Done.toInt() -> {
                // Posting comes before finish so subscribers receive the result even though this
                // screen closes.
                EventBus.getDefault().post(PayMessage(0))
                finish()
            }// 支付成功
            CMBConstants.ResponseCode_Cancel_Positive.toInt() -> {
                ToastUtils.showBottomToast(this, "用户取消")
                EventBus.getDefault().post(PayMessage(-2))
                finish()
            }// 用户取消付款
            -3 -> {
                // This branch posts -3 but does not call finish, so the activity stays open.
                EventBus.getDefault().post(PayMessage(-3))
            }
            else -> {
                // Any unmatched code, including null, is reported as -4.
                EventBus.getDefault().post(PayMessage(-4))
                finish()
            }
        }
    }
}
