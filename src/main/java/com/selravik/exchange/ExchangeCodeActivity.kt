/*
 * Lets a signed-in user redeem a code typed into exchangeCodeEt, then shows a result dialog chosen
 * by the returned exchangeCodeType. initView must run before a click handler fires, because it
 * fills exchangeService and userManager and the handler dereferences both with !!. A tap on
 * exchangeCodeTv first checks that the text is non-empty, then asks userManager for the user with
 * a login. The code is sent only when the state is 2, the user is non-null and their mobile passes
 * StringUtils.isRegexMatched. Otherwise a dialog offers a route to /user/modify_phone.
 */
package com.selravik.exchange

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.view.dialog.ChangeCodeSuccessDialog
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGApiException
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseAppCompatActivity
import com.selravik.commonlib.ui.LoadingView
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.exchange.api.ExchangeService
import com.selravik.exchange.dto.ExchangeCodeResultVO
import com.selravik.vip.OpenSuccessDialog

@Route(path = "/pages/exchange/index")
class ExchangeCodeActivity : CommonTitleAppActivity(), LoadingView {


    /**
     * Filled in initView from the application component and null until then.
     */
    var userManager: UserManager? = null

    /**
     * Built in initView from the shared Retrofit instance; exchangeCode is called on it only after
     * the login check passes.
     */
    var exchangeService: ExchangeService? = null

    /**
     * Values matched against exchangeCodeType in onSuccess: 1 and 4 open ChangeCodeSuccessDialog,
     * 2, 3 and 5 open OpenSuccessDialog, and any other value only shows a toast.
     */
    val typeOne = 1L
    val typeTwo = 2L
    val typeThree = 3L
    val typeFour = 4L
    val typeFive = 5L


    /**
     * Ignores flag, so every message sent through LoadingView becomes a bottom toast.
     */
    override fun showToast(message: String?, flag: Boolean) {
        ToastUtils.showBottomToast(this, message)
    }


    override fun getLayoutId() = R.layout.exchange_code_activity

    /**
     * Nothing is loaded up front; the only request is made when a code is submitted.
     */
    override fun loadData() {
    }

    override fun initListener() {
        titleView.setRightTvListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This path matches the @Route of ExchangeRecordingActivity, so the title's right
                // text opens the record list.
                ARouter.getInstance().build("/pages/exchange/recording/activity").navigation()

            }
        })
        findViewById<TextView>(R.id.exchangeCodeTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimmed first, so a field holding only spaces counts as empty and no login or
                // request is made.
                val exchangeCodeStr = findViewById<EditText>(R.id.exchangeCodeEt).text.toString().trim()
                if (exchangeCodeStr.isEmpty()) {
                    ToastUtils.showCenterToast(this@ExchangeCodeActivity, "请输入兑换码")
                    return
                }
                userManager!!.fetchUserWithLogin(object : UserManager.OnLoginCallback {
                    override fun onError(e: Throwable?) {
                        // Only an HGApiException has its errMsg shown; any other failure is logged
                        // and the user sees nothing.
                        if (e is HGApiException) {
                            ToastUtils.showCenterToast(this@ExchangeCodeActivity, e.errMsg)
                        } else {
                            HGLog.errorWithStack(
                                    "SettlementActivity",
                                    "",
                                    e
                            )
                        }
                    }

                    override fun onResult(state: Int, user: User?) {
                        // Any state other than 2, or a null user, ends the tap without feedback.
                        if (2 == state && user != null) {
                            if (StringUtils.isRegexMatched(user.mobile)) {
                                // The field is read again here instead of reusing the earlier
                                // value, so text edited while the login fetch was pending is what
                                // gets sent.
                                val exchangeCodeStr = findViewById<EditText>(R.id.exchangeCodeEt).text.toString().trim()
                                // The call passes through HGResultHelper.handleHGResult,
                                // RxSchedulersHelper.applySchedulers and bindToLifecycle before
                                // the observer receives it.
                                exchangeService!!.exchangeCode(exchangeCodeStr)
                                        .compose(HGResultHelper.handleHGResult())
                                        .compose(RxSchedulersHelper.applySchedulers())
                                        .compose(bindToLifecycle())
                                        .subscribeWith(object : HGDefaultObserver<ExchangeCodeResultVO>(this@ExchangeCodeActivity) {
                                            override fun onSuccess(t: ExchangeCodeResultVO) {
                                                BaseAppCompatActivity.hideKeyboard(this@ExchangeCodeActivity)
                                                // With a null exchangeCodeType no dialog or toast
                                                // appears, but the keyboard is still hidden and the
                                                // field is still cleared.
                                                t.exchangeCodeType?.let { type ->
                                                    when (type) {
                                                        typeOne, typeFour -> showChangeCodeSuccess(t)//显示兑换认领码成功弹框
                                                        typeTwo, typeThree, typeFive -> showExchangeSuccessDialog()
                                                        else -> {
                                                            //其他类型
                                                            ToastUtils.showCenterToast(this@ExchangeCodeActivity, "未识别的类型成功对换")
                                                        }
                                                    }
                                                }
                                                // Runs on every success whatever the type, so a
                                                // second tap sends an empty field and stops at the
                                                // empty-input toast.
                                                findViewById<EditText>(R.id.exchangeCodeEt).setText("")
                                            }
                                        })
                            } else {
                                // Reached when the mobile fails the match; only the confirm button
                                // has a listener, and it routes to /user/modify_phone.
                                DialogManager.showConfirmDialog(
                                        this@ExchangeCodeActivity,
                                        "您还没有绑定手机号",
                                        "请先绑定手机号",
                                        "去绑定",
                                        View.OnClickListener {
                                            ARouter.getInstance().build("/user/modify_phone").navigation()
                                        },
                                        "残忍拒绝",
                                        null
                                )
                            }
                        }
                    }
                }, bindToLifecycle())
            }

        })
    }

    override fun initView() {
        exchangeService = BaseApplication.getInstance().applicationComponent.retrofit().create(ExchangeService::class.java)

        userManager = BaseApplication.getInstance().applicationComponent.userManager()
        titleView.setTitle("兑换专区")
        titleView.setRightText("兑换记录")
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }


    /**
     * 兑换成功的对话框
     */
    fun showExchangeSuccessDialog() {
        val dialog = OpenSuccessDialog()
        // Shown through supportFragmentManager under this tag, unlike ChangeCodeSuccessDialog,
        // which is built and shown directly.
        dialog.show(supportFragmentManager, "exchange_code_success")
    }

    /**
     * 兑换认领码成功
     */
    fun showChangeCodeSuccess(t: ExchangeCodeResultVO) {
        val dialog = ChangeCodeSuccessDialog(this)
                .build()
        // A null description becomes an empty string and a null type becomes 0, though only the 1
        // and 4 branch calls this method.
        dialog.setContent(t.description.orEmpty(), t.exchangeCodeType ?: 0L)
        dialog.show()
    }


}
