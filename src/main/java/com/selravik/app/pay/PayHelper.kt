/*
 * Gives an activity a single entry point to the payment flows by attaching a headless PayFragment
 * under a fixed tag and routing calls to it. The init block reuses any fragment already registered
 * under that tag, so a recreated activity reaches the retained instance. pay chooses a flow by its
 * payType string, and forwardIntent passes intents on for the CMB callback.
 */
package com.selravik.app.pay

import android.content.Intent

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.selravik.app.settlement.dto.response.BuyOrderResponseDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.utils.ToastUtils

class PayHelper(activity: FragmentActivity) {
    /**
     * The class's simple name is used as the tag, so the lookup and the add in init always use the
     * same string.
     */
    private val fragmentTag: String = PayFragment::class.java.simpleName
    private val fragment: PayFragment

    companion object{
        /**
         * Maps the same three payType keys that pay accepts to display names; any other value,
         * including null, returns null.
         */
        fun getPayTypeName(payType: String?): String? {
            return when(payType) {
                "cmb" -> {
                   "招商银行"
                }
                "wechat" -> {
                    "微信支付"
                }
                "alipay" -> {
                    "支付宝支付"
                }
                else -> {
                    null
                }
            }
        }
    }
    init {
        var innerFragment = activity.supportFragmentManager.findFragmentByTag(fragmentTag) as PayFragment?
        if (innerFragment == null) {
            innerFragment = PayFragment()
            val fragmentManager: FragmentManager = activity.supportFragmentManager
            // commitAllowingStateLoss lets the add proceed even after state is saved.
            // executePendingTransactions applies it immediately, so calls made right after
            // construction reach an added fragment.
            fragmentManager.beginTransaction().add(innerFragment, fragmentTag).commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
        fragment = innerFragment
    }

    fun pay(payType: String, dto: BuyOrderResponseDTO?) {
       when(payType) {
           "cmb" -> {
               fragment.cmbPay(dto)
           }
           "wechat" -> {
               fragment.wechatPay(dto)
           }
           "alipay" -> {
               fragment.aliPay(dto)
           }
           else -> {
               // An unsupported payType only shows a toast, and no PayMessage is posted.
               ToastUtils.showCenterToast(BaseApplication.getInstance(),"不支持的支付方式")
           }
        }
    }

    fun forwardIntent(intent: Intent?) {
        fragment.handleIntent(intent)
    }
}
