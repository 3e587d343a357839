/*
 * Runs three payment flows inside a headless retained fragment and turns each outcome into a
 * PayMessage posted on the default EventBus. Alipay's blocking payV2 call runs on an RxJava IO
 * thread, and its resultStatus is mapped to a code. WeChat only sends a PayReq, so no WeChat
 * result passes through this class. CMB sends a CMBRequest and receives its result in onResp,
 * which is reached when the host forwards an intent to handleIntent. The CMB API object is created
 * in onActivityCreated and destroyed with the view, and while it is null, handleIntent and cmbPay
 * send nothing to the SDK.
 */
package com.selravik.app.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import cmbapi.CMBApi
import cmbapi.CMBApiFactory
import cmbapi.CMBConstants
import cmbapi.CMBEventHandler
import cmbapi.CMBRequest
import cmbapi.CMBResponse

import com.alipay.sdk.app.EnvUtils
import com.alipay.sdk.app.PayTask
import com.selravik.app.comm.util.PackageEnv
import com.selravik.app.event.pay.PayMessage
import com.selravik.app.pay.dto.PayResult
import com.selravik.app.settlement.dto.response.BuyOrderResponseDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

internal class PayFragment : Fragment(), CMBEventHandler {
    /**
     * Cached host activity, set in onActivityCreated, used to build both the CMB API and the
     * Alipay PayTask.
     */
    private var activity: Activity? = null
    private var cmbApi: CMBApi? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity = getActivity()
        if (cmbApi == null) {
            // The null check keeps a second API object from being created if onActivityCreated
            // runs again while one still exists.
            cmbApi = CMBApiFactory.createCMBAPI(activity, Constants.customerServicePhone)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the fragment is retained, its instance and fields survive activity recreation,
        // and PayHelper finds it again by tag.
        setRetainInstance(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroys the factory's API and clears the field, so the next onActivityCreated creates a
        // fresh one.
        CMBApiFactory.destroyCMBAPI()
        cmbApi = null
    }

    fun handleIntent(intent: Intent?) {
        // This fragment is passed as the event handler, so CMB results come back through onResp; a
        // null cmbApi drops the intent.
        cmbApi?.handleIntent(intent, this)
    }

    /**
     * 阿里
     * @param dto BuyOrderResponseDTO?
     */
    fun aliPay(dto: BuyOrderResponseDTO?) {
        // Test builds switch the Alipay SDK to its sandbox before the order check runs.
        if (PackageEnv.isTestEnv) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
        }
        // A null dto and a null or empty orderInfo all stop here with a toast, and no PayMessage
        // is posted.
        if (dto?.orderInfo.isNullOrEmpty()) {
            ToastUtils.showBottomToast(BaseApplication.getInstance(), "支付异常")
            return
        }
        // payV2 blocks until the payment UI returns, so it runs inside map on the IO scheduler set
        // below rather than on the caller's thread.
        val payObservable = Observable.just(dto?.orderInfo)
            .map(Function<String?, PayResult> { t ->
                val payTask = PayTask(activity)
                // The returned map goes straight into PayResult, whose resultStatus drives the
                // branch below.
                var result: Map<String, String?>? = payTask.payV2(t, true)
                PayResult(result)
            })
        // No observeOn is set, so the consumers below also run on an IO thread; subscribers
        // declared with ThreadMode.MAIN still receive the posts on the main thread.
        payObservable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribe(Consumer { t ->
                HGLog.error(
                    "pay",
                    "Get pay result " + "resultStatus:${t.resultStatus}   resultInfo:${t.resultInfo}  memo: ${t.memo}"
                )
                // For example, resultStatus 6004 posts PayMessage(-3), the same code as 8000,
                // while any status not listed, including null, posts -4.
                when (t.resultStatus) {
                    "9000" -> {
                        //返回码9000表示订单支付成功
                        EventBus.getDefault().post(PayMessage(0))
                    }
                    "8000", "6004" -> {
                        //返回码8000表示订单正在处理中，6004表示网络连接出错
                        EventBus.getDefault().post(PayMessage(-3))
                    }
                    "6001" -> {
                        //返回码6001表示用户中途取消
                        ToastUtils.showBottomToast(BaseApplication.getInstance(), "用户取消")
                        EventBus.getDefault().post(PayMessage(-2))
                    }
                    else -> {
                        //返回码其他都表示订单支付失败
                        EventBus.getDefault().post(PayMessage(-4))
                    }
                }
            }, Consumer {
                // Any error in the chain, such as an exception thrown by payV2, also ends as -4,
                // the same code as an unknown status.
                ToastUtils.showBottomToast(BaseApplication.getInstance(), "支付异常")
                EventBus.getDefault().post(PayMessage(-4))
            })
    }

    /**
     * 招行支付
     * @param dto BuyOrderResponseDTO?
     */
    fun cmbPay(dto: BuyOrderResponseDTO?) {
        // Same guard as in aliPay: no request is built without orderInfo.
        if (dto?.orderInfo.isNullOrEmpty()) {
            ToastUtils.showBottomToast(BaseApplication.getInstance(), "支付异常")
            return
        }
        val req = CMBRequest()                        //封装请求参数
        req.CMBJumpAppUrl = Constants.cmbPayScheme
        req.CMBH5Url = Constants.cmbNetPayUrl
        req.requestData = dto?.orderInfo
        req.method = "pay"              //填入固定参数pay
        try {
            cmbApi?.sendReq(req)                          //发送支付请求
        } catch (e: Exception) {
            // The text of any exception thrown by sendReq is shown in a toast, and no PayMessage
            // is posted on this path.
            ToastUtils.showCenterToast(requireContext(), "$e")//支付异常处理
        }
    }

    /**
     * 微支付
     * @param dto BuyOrderResponseDTO?
     */
    fun wechatPay(dto: BuyOrderResponseDTO?) {
        // Only a null dto is rejected here; the individual fields are passed to PayReq without
        // checks.
        if (dto == null) {
            return
        }
        val application: BaseApplication = BaseApplication.getInstance()
        // The IWXAPI instance comes from the application's dependency component, not from this
        // fragment.
        val wxApi: IWXAPI = application.applicationComponent.getWxApi()
        var request: PayReq? = PayReq()
        request?.appId = dto.appId
        request?.partnerId = dto.partnerId //商家向财付通申请的商家id
        request?.prepayId = dto.prepayId //预支付订单
        request?.packageValue = dto.packageStr //商家根据财付通文档填写的数据和签名
        request?.nonceStr = dto.nonceStr //随机串，防重发
        request?.timeStamp = dto.timestamp
        request?.sign = dto.sign
        // This call only sends the request, and nothing in this method posts a PayMessage.
        wxApi.sendReq(request)
    }

    /**
     * 支付结果处理
     * @param response CMBResponse?
     */
    override fun onResp(response: CMBResponse?) {
        HGLog.debug("pay", "onResp: ${response?.respMsg}")
        HGLog.debug("pay", "onResp: 错误码${response?.respCode}")
        // Cancel posts -2, like Alipay's 6001 branch. A respCode of -3 posts -3, and any other
        // code, including one from a null response, posts -4.
        when (response?.respCode) {
            CMBConstants.RequestCode_Params_Well_Done -> {
                EventBus.getDefault().post(PayMessage(0))
            }
            CMBConstants.ResponseCode_Cancel_Positive.toInt() -> {

                ToastUtils.showBottomToast(BaseApplication.getInstance(), "用户取消")
                EventBus.getDefault().post(PayMessage(-2))
            }
            else -> {
                if (response?.respCode == -3) {
                    EventBus.getDefault().post(PayMessage(-3))
                } else {
                    EventBus.getDefault().post(PayMessage(-4))
                }
            }
        }

    }

}
