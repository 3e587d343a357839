/*
 * Shows a waiting screen after checkout and watches the order until its status leaves SUBMITTED.
 * initView reads the order identifiers from the intent, resolves the services and polls the order
 * up to ten times. The refresh button makes one extra check on demand. Either path hands a
 * finished order to getUserInfo, which reloads and saves the user, records member purchase events,
 * opens the matching success page and closes this activity. The back key is swallowed so the user
 * stays here while waiting.
 */
package com.selravik.app.pay

import android.util.Log
import android.view.KeyEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.sp.SPApi
import com.selravik.app.pay.api.OrderInterface
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserInterface
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.gio.GIOHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_payments.*
import org.json.JSONObject

@Route(path = "/pay/payments")
class PaymentsActivity : CommonTitleAppActivity() {
    /**
     * orderService, userService and userManager are assigned in initView and later dereferenced
     * with !!, so every request below relies on initView having run.
     */
    private var orderService: OrderInterface? = null
    private var userService: UserInterface? = null
    private var preOrderId: String? = null
    /**
     * Read with a default of -1 when the intent carries no order number.
     */
    private var orderNo: Long? = null
    private var userManager: UserManager? = null
    /**
     * Chooses the success route in getUserInfo: null opens the order success page, and openMember
     * opens the member success page.
     */
    private var openMemberType: String? = null
    private var sourceTag: String? = null

    override fun getLayoutId() = R.layout.activity_payments

    override fun initListener() {
        titleView.setLeftListener {
        }
        paymentsRefresh.setOnClickListener {
            // A single request with no retry. A response still in SUBMITTED does nothing, so the
            // user can tap again.
            orderService!!.getOrderByPrepayId(orderNo!!, preOrderId)
                .compose(HGResultHelper.handleHGResult<OrderInfoResponseDTO>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribeWith(object : HGDefaultObserver<OrderInfoResponseDTO>() {
                    override fun onSuccess(dto: OrderInfoResponseDTO) {
                        if ("SUBMITTED" != dto.orderStatus) {
                            getUserInfo(this@PaymentsActivity, dto)
                            GIOHelper.trackOrderInfo(dto)
                        }
                    }
                })
        }
    }

    override fun initView() {
        val growingIO = AbstractGrowingIO.getInstance()
        try {
            val pageVariables = JSONObject()
            pageVariables.put("pageType_pvar", "支付中页")
            pageVariables.put("pageName_pvar", "支付中页")
            growingIO.setPageVariable(this, pageVariables)
        } catch (e: Exception) {
            HGLog.errorWithStack("GIOHelper", "reportEvent", e)
        }
        SPApi.app().setUtm(intent.getStringExtra("utm"))
        titleView.setTitle("支付中")
        userManager = BaseApplication.getInstance().applicationComponent.getUserManager()
        orderService = BaseApplication.getInstance().applicationComponent
            .resolveService(OrderInterface::class.java)
        userService = BaseApplication.getInstance().applicationComponent
            .resolveService(UserInterface::class.java)
        preOrderId = intent.getStringExtra("FROM_SETTLEMENT_PRE_ORDER_ID_KEY")
        orderNo = intent.getLongExtra("FROM_SETTLEMENT_ORDER_NO_KEY", -1)
        openMemberType = intent.getStringExtra("openMember")
        Log.e("tag", "toPayment:  $openMemberType")
        if (userManager!!.getUser().getMemberType() != null) {
            userManager!!.getUser().getMemberType()
        }
        // poll the order status once a second, at most ten times
        Observable.intervalRange(1, 10, 0, 1, TimeUnit.SECONDS)
            .flatMap {
                // Ticks fire at 0 s through 9 s, and each starts its own request. flatMap merges
                // the responses; a failed request yields nothing so later ticks still poll.
                orderService!!.getOrderByPrepayId(orderNo!!, preOrderId)
                    .onErrorResumeNext(Observable.empty())
            }
            .compose(HGResultHelper.handleHGResult<OrderInfoResponseDTO>())
            .filter { t ->
                "SUBMITTED" != t.orderStatus
            }
            .take(1)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<OrderInfoResponseDTO>() {
                // Reached at most once. take(1) ends the stream at the first response whose status
                // is not SUBMITTED, which also disposes of the remaining ticks. If all ten
                // responses stay SUBMITTED, the stream completes with no item, and the refresh
                // button is the way forward.
                override fun onSuccess(dto: OrderInfoResponseDTO) {
                    HGLog.info("payments", "ss.html")
                    if ("SUBMITTED" != dto.orderStatus) {
                        getUserInfo(this@PaymentsActivity, dto)
                        GIOHelper.trackOrderInfo(dto)
                    }
                }
            })
    }

    /**
     * There is no initial load here. All requests start from initView and the refresh button.
     */
    override fun loadData() {}

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and a toast asks the user to wait, which keeps the activity
        // open until a result arrives.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastUtils.showBottomToast(this, "请等待")
            return true
        }
        // Other keys are reported as unhandled, without calling super.
        return false
    }

    companion object {
        /**
         * It lives in the companion, so it takes the activity explicitly and reaches that
         * activity's private fields through it. The request is bound to that activity's lifecycle.
         */
        private fun getUserInfo(activity: PaymentsActivity, dto: OrderInfoResponseDTO) {
            activity.userService!!.getUserInfo()
                .compose(HGResultHelper.handleHGResult<User>())
                .doOnNext {
                    // Saving happens in doOnNext on the io scheduler, before the result switches
                    // to the main thread for onSuccess.
                    activity.userManager!!.saveUser(it)
                }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeWith(object : HGDefaultObserver<User>() {
                    override fun onSuccess(user: User) {
                        val items = dto.skuList
                        if (items != null) {
                            // Member fee SKUs map to tracking codes: annual to 1, quarterly to 2
                            // and monthly to 3. Other types and a null skuType are not tracked.
                            for (item in items) {
                                val itemType = item.skuType
                                if (itemType == null) {
                                    continue
                                }
                                when (itemType) {
                                    "MEMBER_FEE_ANNUALLY" -> GIOHelper.trackOpenMemberSuccess(
                                        1,
                                        activity.sourceTag
                                    )
                                    "MEMBER_FEE_QUARTERLY" -> GIOHelper.trackOpenMemberSuccess(
                                        2,
                                        activity.sourceTag
                                    )
                                    "MEMBER_FEE_MONTHLY" -> GIOHelper.trackOpenMemberSuccess(
                                        3,
                                        activity.sourceTag
                                    )
                                }
                            }
                        }
                        // A null openMemberType opens the general success page with the order
                        // details. Any value other than null or openMember opens nothing, but the
                        // activity still finishes below.
                        if (activity.openMemberType == null) {
                            ARouter.getInstance().build("/pay/success")
                                .withLong("orderNo", dto.orderNo)
                                .withParcelable("FROM_PAYMENTS_KEY", dto.paymentDetails)
                                .withParcelableArrayList("ORDER_SKU_LIST", dto.skuList)
                                .withString("ORDER_SUB_TYPE", dto.orderSubType)
                                .withBoolean(
                                    "JUMP_TO_PAY_SUCCESS_NEW_COMER",
                                    dto.newcomerOrder ?: false
                                )
                                .apply {
                                    // groupId is added only for GROUP_BUY orders that carry a
                                    // groupBuyVO. For example, a GROUP_BUY order whose groupBuyVO
                                    // is null navigates without it.
                                    if ("GROUP_BUY" == dto.orderSubType) {
                                        dto.groupBuyVO?.let {
                                            withString("groupId", it.groupBuyId.toString())
                                        }
                                    }
                                }.navigation(activity)
                        } else if ("openMember" == activity.openMemberType) {
                            ARouter.getInstance().build("/pages/member/success")
                                .withParcelableArrayList("bonusItems", dto.bonusItems)
                                .withString("orderNo", dto.orderNo.toString()).navigation()
                        }
                        // Finishing after navigation takes the waiting screen off the back stack,
                        // so pressing back on the success page does not return here.
                        activity.finish()
                    }
                })
        }
    }
}
