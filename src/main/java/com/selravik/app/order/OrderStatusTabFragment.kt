/*
 * Shows one tab of the order list: it pages orders for the status held in the TitleBean argument
 * through OrderInterface.getOrderList and lets the user act on each row. Paging is driven by two
 * shared fields, nextCursor and isRefresh, which the pull-to-refresh listener, the cancel
 * callbacks and the EventBus handler set before calling requestOrders, and which the response
 * callbacks read back. Row buttons route by the order's orderStatus string to another screen
 * through ARouter, to a delete confirmation, or to a cancel dialog whose confirmation closes the
 * order and reloads from the first page. The fragment registers with EventBus in initData and
 * unregisters in onDestroy.
 */
package com.selravik.app.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.growingio.android.sdk.collection.GrowingIO
import com.selravik.app.R
import com.selravik.app.comm.dto.response.Sku
import com.selravik.app.pay.api.OrderInterface
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.share.WXShare
import com.selravik.commonlib.ui.StatusBaseFragment
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.ns.yc.ycstatelib.OnRetryListener
import com.ns.yc.ycstatelib.StateLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_order_status.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The stateManager built in createContentView switches this page between its loading, empty, error
 * and content states.
 */
class OrderStatusTabFragment : StatusBaseFragment() {

    private var adapter: OrderStatusAdapter? = null
    /**
     * Cursor sent with the next page request; it is null before the first page and after the
     * server returns an empty next value, so onLoadMore uses null to stop paging and onRefresh
     * resets it to null to start over.
     */
    private var nextCursor: Long? = null
    private var titleBean: TitleBean? = null
    /**
     * True when the pending request should replace the list and drive the full-screen loading,
     * empty and error states; false when it appends a page. The response callbacks read it, so it
     * must be set before requestOrders is called.
     */
    private var isRefresh = true
    /**
     * Page size sent to getOrderList, fixed at 10.
     */
    private var pageSize = 10L
    /**
     * Keeps the most recent successful page response; it is only written in this class.
     */
    private var orderStatusResponse: OrderStatusResponseDTO? = null
    /**
     * Created from the application's Retrofit instance in initData, so every request method here
     * needs initData to have run first.
     */
    private var orderInterface: OrderInterface? = null
    /**
     * One dialog holder serves both cancel flows; each time it opens, a new confirm listener is
     * set that is bound to that row's order.
     */
    private var cancelDialogHolder: CancelOrderDialogHolder? = null

    companion object {
        /**
         * Puts the tab's TitleBean under the titleBean key, which initData reads back with
         * arguments!!, so an instance built without this factory fails there.
         */
        fun newInstance(titleBean: TitleBean): OrderStatusTabFragment {
            val orderStatusTabFragment = OrderStatusTabFragment()
            val bundle = Bundle()
            bundle.putSerializable("titleBean", titleBean)
            orderStatusTabFragment.arguments = bundle
            return orderStatusTabFragment
        }
    }

    fun getLayoutId(): Int = R.layout.fragment_order_status

    override fun initData(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; onGetMessage receives events only between these
        // two calls.
        EventBus.getDefault().register(this)
        orderInterface = BaseApplication.getInstance().applicationComponent.retrofit().create(OrderInterface::class.java)
        titleBean = arguments!!.getSerializable("titleBean") as TitleBean?
        cancelDialogHolder = CancelOrderDialogHolder(context!!)
        adapter = OrderStatusAdapter()
        this.orderStatusList.layoutManager = LinearLayoutManager(context)
        this.orderStatusList.adapter = adapter
        // Sets both analytics page variables; any exception while building or sending them is
        // logged and does not stop set-up.
        val growingIO: GrowingIO = AbstractGrowingIO.getInstance()
        try {
            val pageVariable = JSONObject()
            pageVariable.put("pageType_pvar", "我的订单列表页")
            pageVariable.put("pageName_pvar", "我的订单列表页")
            growingIO.setPageVariable(this, pageVariable)
        } catch (e: Exception) {
            HGLog.errorWithStack("GIOHelper", "reportEvent", e)
        }
    }

    override fun initView() {

        // A tap on a row body opens the order detail for that row's orderNo, casting the adapter
        // data to OrderInfoResponseDTO.
        adapter!!.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as OrderInfoResponseDTO
            ActivityLauncher.openOrderDetail(activity, data.orderNo)
        }
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            /**
             * 对应订单的操作
             */
            val data = adapter.data[position] as OrderInfoResponseDTO
            // orderStatusItemBottomNormal leads to triggerOrderDialog, orderStatusItemBottomBt to
            // triggerOrderAction, and orderStatusToComment to the comments page with orderNo
            // passed as a string; other ids are ignored.
            when (view.id) {
                R.id.orderStatusItemBottomNormal -> {
                     triggerOrderDialog(
                        data,
                        position
                    )
                }
                R.id.orderStatusItemBottomBt -> {
                    // The action runs only when isIntervalElapsed(1200) passes, so quick repeated taps
                    // on the main button are not all acted on.
                    if (isIntervalElapsed(1200)) {
                       triggerOrderAction(
                            data,
                            position
                        )
                    }
                }
                R.id.orderStatusToComment -> {
                    ARouter.getInstance()
                        .build("/pages/my/comments")
                        .withString("orderNo", data.orderNo.toString())
                        .navigation(context)
                }
                else -> {}
            }

        }
        orderStatusRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                // With no cursor the list is at its end, so a toast is shown and the footer is
                // finished after 200 ms as successful with no more data; otherwise the next page
                // is requested with the stored cursor.
                if (nextCursor == null) {
                    ToastUtils.showBottomToast(context, "到底了")
                    orderStatusRefresh.finishLoadMore(200, true, true)
                } else {
                    requestOrders()
                }

            }

            // Pull to refresh clears the cursor so the first page is fetched and replaces the
            // rows.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                nextCursor = null
                requestOrders()
            }
        })
    }

    override fun initListener() {
        // Issues the first request for this tab.
        requestOrders()
    }

    override fun createContentView() {
        // Wraps fragment_order_status with separate empty, error and loading layouts;
        // requestOrders and its callbacks switch between them through stateManager.
        stateManager = StateLayoutManager
            .Builder(activity)
            .contentView(getLayoutId())
            .emptyDataView(R.layout.activity_empty_content)
            .emptyDataIconImageId(R.id.noIcon)
            .emptyDataTextTipId(R.id.noDataTips1)
            .errorView(R.layout.activity_error)
            .errorIconImageId(R.id.errorIcon)
            .errorTextTipId(R.id.errorDataTips1)
            .loadingView(R.layout.activity_loading)
            .onRetryListener(object : OnRetryListener {
                // Retry calls requestOrders again with whatever isRefresh and nextCursor currently
                // hold.
                override fun onRetry() {
                    initListener()
                }
            })
            .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("CheckResult")
    private fun requestOrders() {
        // Only a refresh covers the screen with the loading view; a load-more relies on the
        // refresh layout's footer.
        if (isRefresh)
            stateManager.showLoading()
        // Requests pageSize orders after nextCursor for this tab's status; a null cursor asks for
        // the first page.
        orderInterface!!.getOrderList(
            pageSize,
            nextCursor, titleBean!!.status
        )
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(lifecycleTransformer())
            .subscribeWith(object : HGDefaultObserver<OrderStatusResponseDTO>() {
                override fun onSuccess(orderStatusResponseDTO: OrderStatusResponseDTO) {
                    // Both header and footer are finished because the same callback serves refresh
                    // and load-more.
                    orderStatusRefresh.finishRefresh()
                    orderStatusRefresh.finishLoadMore()
                    orderStatusResponse = orderStatusResponseDTO
                    // For example, next "40" gives nextCursor 40 and the following load-more sends
                    // 40, while a null or empty next gives null and the following load-more only
                    // shows the end toast.
                    nextCursor =
                        if (orderStatusResponseDTO.next.isNullOrEmpty()) null else orderStatusResponseDTO.next.toLong()

                    if (isRefresh) {
                        stateManager.goneLoading()
                        // On refresh a null or empty order list shows the empty state instead of
                        // the list; otherwise the rows are replaced and the content view is shown.
                        if (orderStatusResponseDTO.orders.isNullOrEmpty()) {
                            stateManager.showEmptyData(
                                R.drawable.icon_no_order,
                                "您还没有相关订单"
                            )
                        } else {
                            adapter!!.setNewData(orderStatusResponseDTO.orders)
                            orderStatusRefresh.visibility = View.VISIBLE
                            stateManager.showContent()
                        }

                    } else {
                        // On load-more a null order list leaves the rows unchanged, while a
                        // non-null page is appended after the existing rows.
                        orderStatusResponseDTO.orders?.let { adapter!!.addData(it) }
                        /**
                         * 正常展示
                         */
                        orderStatusRefresh.visibility = View.VISIBLE
                        stateManager.showContent()
                    }
                    adapter!!.notifyDataSetChanged()
                    HGLog.debug("orderStatusAdapter", "orderStatusAdapter: ")

                }

                override fun showError(errorMsg: String?, isPopErrorWindow: Boolean, e: Throwable?) {
                    // The error view replaces the screen only on refresh; after a failed load-more
                    // the loaded rows stay and only the footer is finished.
                    if (isRefresh) stateManager.showError(
                        R.drawable.icon_no_order,
                        errorMsg
                    )
                    if (isRefresh) {
                        orderStatusRefresh.finishRefresh()
                    } else {
                        orderStatusRefresh.finishLoadMore()
                    }
                }

            })
    }

    /**
     * 触发订单操作事件
     */
    private fun triggerOrderAction(data: OrderInfoResponseDTO, position: Int) {
        // Main-button action chosen by orderStatus; any status not listed only shows a toast.
        when (data.orderStatus) {
            "PENDING_DELIVERY" -> {
                // For PENDING_DELIVERY the full order is fetched again, and if it carries a
                // group-buy record, the group-buy detail path with its groupBuyId is shared
                // through WXShare with the product name and image.
                orderInterface!!.fetchOrderInfo(data.orderNo)
                    .compose(HGResultHelper.handleHGResult())
                    .compose(RxSchedulersHelper.applySchedulers())
                    .compose(lifecycleTransformer())
                    .subscribeWith(object : HGDefaultObserver<OrderInfoResponseDTO>() {
                        override fun onSuccess(orderInfoResponse: OrderInfoResponseDTO) {
                            val skuInfo = orderInfoResponse.skuList[0]
                            val groupBuyVO = if (orderInfoResponse != null) orderInfoResponse.groupBuyVO else null
                            if (groupBuyVO != null) {
                                WXShare.shareWithImageUrl(
                                    context,
                                    "/pages/groupBuyDetail/groupBuyDetail?groupId=${groupBuyVO.groupBuyId}",
                                    "我超低价包邮拼了${groupBuyVO.spuName}",
                                    groupBuyVO.spuName,
                                    groupBuyVO.imgUrl,
                                    R.drawable.minipg_icon,
                                    null
                                )
                            }
                        }
                    })
            }
            "SUBMITTED" -> {
                // A SUBMITTED order goes to the checkout counter with its orderNo under
                // FROM_SETTLEMENT_ORDER_NO_KEY.
                ARouter.getInstance().build("/pay/checkout/counter")
                    .withLong("FROM_SETTLEMENT_ORDER_NO_KEY",
                        data.orderNo
                    ).navigation()
            }
            "CANCELED" -> {
                // A cancelled order asks for confirmation before delete; the row position is
                // captured now and used when the close call succeeds.
                DialogManager.showConfirmDialog(
                    context, "是否删除该订单？", "", "确定",
                    View.OnClickListener {
                        delete(
                            data,
                            position
                        )
                    },
                    "取消", null
                )
            }
            "COMPLETED" -> {
                // A completed order opens the after-sales form with the order's skuList, consignee
                // address and orderNo.
                ARouter.getInstance()
                    .build("/activity/submit/after/sales")
                    .withParcelableArrayList(
                        "SUBMIT_SALES_ID",
                        data.skuList
                    )
                    .withParcelable("JUMP_SUBMIT_SALES_CONSIGNEEADDRESS", data.consigneeAddress)
                    .withLong("orderNo", data.orderNo)
                    .navigation()
            }
            else -> {
                ToastUtils.showBottomToast(context, "请重新进入")
            }
        }
    }

    /**
     * 弹框操作
     */
    private fun triggerOrderDialog(data: OrderInfoResponseDTO, position: Int) {
        // Dialog for the orderStatusItemBottomNormal button, chosen by orderStatus; any other
        // status shows a toast.
        when (data.orderStatus) {
            "SUBMITTED" -> {
                // Cancel dialog for a SUBMITTED order; the boolean tells the holder whether
                // memberFeePaymentDetails exists.
                val contentView = cancelDialogHolder!!.initDialog(
                    1,
                    data.memberFeePaymentDetails != null,
                    ""
                ) //  初始定义
                contentView.apply {
                    show()
                }
                // The confirm listener is set after the dialog is shown and closes the order with
                // the reason text the holder passes in.
                cancelDialogHolder!!.setOnConfirmClick(object : CancelOrderDialogHolder.OnConfirmClick {
                    override fun onConfirm(cancelText: String) {
                        // On success the tab is reloaded from its first page, replacing all rows.
                        orderInterface!!.closeOrderWithReason(data.orderNo, cancelText)
                            .compose(HGResultHelper.handleHGResult())
                            .compose(RxSchedulersHelper.applySchedulers())
                            .compose(lifecycleTransformer())
                            .subscribeWith(object : HGDefaultObserver<OrderInfoResponseDTO>() {

                                override fun onSuccess(orderInfo: OrderInfoResponseDTO) {
                                    isRefresh = true
                                    nextCursor = null
                                    requestOrders()
                                }

                            })
                        // The dialog is dismissed as soon as the request is subscribed, without
                        // waiting for its result, so a failed close leaves the list as it was.
                        cancelDialogHolder!!.dismiss()
                    }
                })
            }
            "PENDING_DELIVERY" -> {
                // Same cancel flow for a PENDING_DELIVERY order, opened with mode 2 instead of 1.
                val contentView = cancelDialogHolder!!.initDialog(
                    2,
                    data.memberFeePaymentDetails != null,
                    "")
                contentView.apply {
                    show()
                }
                cancelDialogHolder!!.setOnConfirmClick(object : CancelOrderDialogHolder.OnConfirmClick {
                    override fun onConfirm(cancelText: String) {
                        orderInterface!!.closeOrderWithReason(data.orderNo, cancelText)
                            .compose(HGResultHelper.handleHGResult())
                            .compose(RxSchedulersHelper.applySchedulers())
                            .compose(lifecycleTransformer())
                            .subscribeWith(object : HGDefaultObserver<OrderInfoResponseDTO>() {

                                override fun onSuccess(orderInfo: OrderInfoResponseDTO) {
                                    isRefresh = true
                                    nextCursor = null
                                    requestOrders()
                                    // paid orders continue to the refund page
                                    if (data.paymentDetails != null) {
                                        // The refund page gets the row's paymentDetails as they
                                        // were before the close, and it opens while the reload is
                                        // still in flight.
                                        ARouter.getInstance().build("/order/refund")
                                            .withParcelable("REFUND_PAYMENT_INFO", data.paymentDetails)
                                            .navigation(activity)
                                    }
                                }
                            })
                        cancelDialogHolder!!.dismiss()
                    }
                })
            }
            "CANCELED", "COMPLETED" -> {
                // Both cancelled and completed orders can be deleted from this button after
                // confirmation.
                DialogManager.showConfirmDialog(
                    context, "是否删除该订单？", "", "确定",
                    View.OnClickListener {
                        delete(
                            data,
                            position
                        )
                    },
                    "取消", null
                )
            }
            "WAITING_RECEIPT" -> {
                // Express detail opens only when the order has at least one SKU plus both an
                // express channel and a tracking number, passing the first SKU's image; otherwise
                // the tap does nothing.
                if (data.skuList.isNullOrEmpty() || data.expressDetails?.expressChannel == null || data.expressDetails?.trackingNumber == null) {
                } else {
                    ARouter.getInstance().build("/order/express/detail")
                        .withString("EXPRESS_IMG_URL", data.skuList[0].imgUrl)
                        .withLong("EXPRESS_ORDER_NO", data.orderNo)
                        .withParcelableArrayList("EXPRESS_INFO", data.expressDetailsList)
                        .navigation(context)
                }
            }
            else -> {
                ToastUtils.showBottomToast(context, "请重新进入")
            }
        }
    }

    private fun delete(data: OrderInfoResponseDTO, position: Int) {
        // Calls closeOrder and unwraps with handleResult instead of handleHGResult, accepting any
        // result type; on success only the row at the captured position is removed, with no
        // reload.
        orderInterface!!.closeOrder(data.orderNo)
            .compose(HGResultHelper.handleResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(lifecycleTransformer())
            .subscribeWith(object : HGDefaultObserver<Any>() {

                override fun onSuccess(orderInfo: Any) {
                    adapter?.remove(position)
                }
            })

    }

    interface OnPromoCode {

    }

    /**
     * 订单信息改变时重新请求接口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: OrderEventMessage) {
        // Only the delete option is handled; any other orderOption is ignored.
        when (message.orderOption) {
            "delete" -> {
                // The cursor is cleared so the list is fetched again from the first page, and
                // isRefresh is set so that page replaces the current rows.
                isRefresh = true
                nextCursor = null
                requestOrders()
            }
        }
    }

}
