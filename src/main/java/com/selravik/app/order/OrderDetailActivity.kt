/*
 * Shows one order fetched by its number. initView reads the "orderNo" extra, finishes when it is
 * missing or not a number, and sets up the lists and adapters. onResume then calls loadOrderInfo
 * every time the screen returns, and each successful response goes to bindOrder. bindOrder picks
 * an OrderStatusController from the order status, attaches action objects for the status buttons,
 * and fills the address, SKU, payment, invoice, voucher, bonus, detail-row and group-buy sections.
 * For submitted orders it starts a payment countdown, and when exactly one shipment exists it
 * requests a tracking summary. orderInfo, statusController and orderNo are shared state read later
 * by click handlers, and several handlers check orderInfo or statusController for null and do
 * nothing before a fetch succeeds.
 */
package com.selravik.app.order

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.safeLaunch
import com.selravik.extensions.setVisible
import com.gyf.immersionbar.ImmersionBar
import com.selravik.app.R
import com.selravik.app.comm.dto.response.Sku
import com.selravik.app.comm.util.QYHelper
import com.selravik.app.order.adapter.FightTogetherAdapter
import com.selravik.app.order.adapter.OrderDetailBonusAdapter
import com.selravik.app.order.adapter.VouchersAdapter
import com.selravik.app.order.api.ExpressInterface
import com.selravik.app.order.controller.OrderStatusController
import com.selravik.app.order.controller.OrderUiVisibilityController
import com.selravik.app.order.controller.impl.OrderCancelController
import com.selravik.app.order.controller.impl.OrderCompleteController
import com.selravik.app.order.controller.impl.OrderSubmitController
import com.selravik.app.order.controller.impl.OrderWaitDeliveryController
import com.selravik.app.order.controller.impl.OrderWaitRecieptController
import com.selravik.app.order.dto.ExpressSumDTO
import com.selravik.app.pay.PayHelper
import com.selravik.app.pay.api.OrderInterface
import com.selravik.app.pay.dto.BonusItem
import com.selravik.app.pay.dto.MembersVo
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.app.pay.dto.VouchersVO
import com.selravik.app.shoppingcar.api.ShoppingCarService
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultTransformer
import com.selravik.commonlib.ui.BaseAppActivity
import com.selravik.commonlib.ui.LoadingView
import com.selravik.commonlib.utils.ClipboardManagerUtil
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.LoadingDialogUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.IoMainTransformer
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.config.ApiServiceProvider
import com.selravik.widget.DividerDecoration
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import kotlinx.android.synthetic.main.activity_order_detail.*
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

/**
 * Reached through ARouter at this path. The caller must pass the order number as a String extra
 * named "orderNo", because initView parses it with toLong rather than reading a Long extra.
 */
@Route(path = "/pages/order/detail")
class OrderDetailActivity : BaseAppActivity(), View.OnClickListener, LoadingView {

    /**
     * Payment countdown that only SUBMITTED orders use. bindOrder cancels any previous instance
     * before creating a new one, and onDestroy cancels it and clears the reference.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Status-specific controller assigned only inside this class, in bindOrder. It is null until
     * the first successful fetch, and also when the first status received matches none of the five
     * handled values.
     */
    var statusController: OrderStatusController? = null
        private set

    /**
     * Built lazily through ApiServiceProvider on first use, which is the first loadOrderInfo call
     * from onResume.
     */
    val orderInterface: OrderInterface by lazy {
        ApiServiceProvider.getService(OrderInterface::class.java)
    }

    /**
     * Parsed from the intent in initView. A value of 0 means no usable number, and in that case
     * the screen finishes before any request is sent.
     */
    var orderNo: Long = 0

    /**
     * Milliseconds left until paymentDetails.paymentExpireTime, measured against
     * System.currentTimeMillis at bind time. Once the time has passed it is clamped to 0.
     */
    private var paymentCountdownMillis: Long = 0

    private var orderDetailAdapter: OrderDetailAdapter? = null

    /**
     * Key/value rows for the order-info list. The list is created empty in initView, then cleared
     * and rebuilt in bindOrder whenever the order carries payment details.
     */
    private var orderDetailBeans: ArrayList<OrderDetailBean>? = null

    private var skuListAdapter: OrderDetailSkuListAdapter? = null

    /**
     * Holds one entry per group-buy slot. bindOrder fills it with real members followed by empty
     * placeholders up to the group size.
     */
    val fightTogetherAdapter = FightTogetherAdapter()

    /**
     * Created in initView with this activity.
     */
    var cancelOrderDialogHolder: CancelOrderDialogHolder? = null

    /**
     * Copy of order.orderStatus from the most recent bind, used only to choose the status
     * controller.
     */
    private var orderStatus: String? = null

    /**
     * Last order received from the server, null until loadOrderInfo succeeds. The after-sale,
     * invoice, group-buy and customer-service handlers read it and do nothing while it is null.
     */
    var orderInfo: OrderInfoResponseDTO? = null

    /**
     * Tracking summary, set by GetExpressObserver.
     */
    var expressSum: ExpressSumDTO? = null

    /**
     * Falls back to an empty string when the server sends no sub-type.
     */
    var orderSubType: String = ""

    /**
     * Attached to orderDetailContent in initView, and given each fetched order through
     * renderOrderInfo in bindOrder.
     */
    private val uiVisibilityController = OrderUiVisibilityController()

    override fun getLayoutId(): Int =
        R.layout.activity_order_detail

    override fun initData() {

    }

    /**
     * Registers click handling. Several handlers dereference skuListAdapter and
     * orderDetailAdapter, which initView assigns, so those adapters must already exist when this
     * runs.
     */
    override fun initListener() {
        // The title bar's left action simply closes the screen.
        orderDetailTitle.setLeftListener(View.OnClickListener {
            finish()
        })

        // throttled click listener
        vouchersRefresh.clickWithTrigger { _: TextView ->
            loadOrderInfo()
        }
        // Routes a tap on an SKU row by skuType. GOODS and DI_TUI open the product page with spuId
        // and skuId, the three membership-fee types open the VIP rights page, MOBILE_FEE opens the
        // phone top-up page, and any other type does nothing.
        skuListAdapter?.setOnItemClickListener { _, _, position ->
            val orderResultSku = skuListAdapter!!.data[position] as Sku
            when (orderResultSku.skuType) {
                "GOODS",
                "DI_TUI" -> ActivityLauncher.openProductDetail(this,
                    orderResultSku.spuId, orderResultSku.skuId)
                "MEMBER_FEE_MONTHLY",
                "MEMBER_FEE_QUARTERLY",
                "MEMBER_FEE_ANNUALLY" -> ARouter.getInstance().build("/pages/vip/right").navigation()
                "MOBILE_FEE" -> ARouter.getInstance().build("/pages/transfer/phone").navigation()
                else -> {
                    //nothing
                }
            }
        }

        // throttled item child click listener
        skuListAdapter!!.itemChildClickWithTrigger { _: OrderDetailSkuListAdapter, view: View, position: Int ->
            val item = skuListAdapter!!.data[position] as Sku
            // Handles the child buttons inside an SKU row: add to cart, apply for after-sale, or
            // view an existing after-sale request.
            when (view.id) {
                R.id.orderDetailAddBtn -> {
                    // The loading dialog is shown before the request starts, and the request
                    // result is handed to AddCardObserver together with this activity.
                    showLoading()
                    // Adds one unit of the tapped SKU to the cart for the user's current delivery
                    // region. bindToLifecycle ends the subscription with the activity's lifecycle.
                    ApiServiceProvider.getService(ShoppingCarService::class.java)
                        .addToCart(BaseApplication.getInstance().applicationComponent.userManager.deliveryAddress.regionIds,
                            1,
                            item.skuId,
                            null)
                        .compose(HGResultTransformer())
                        .compose(IoMainTransformer())
                        .compose(bindToLifecycle())
                        .subscribe(AddCardObserver(this))
                }

                // Has three outcomes. An EXPIRED after-sale status shows a toast and stops. An SKU
                // with refundable freebies tied to it shows a one-button notice first, then sends
                // the SKU together with those freebies. Otherwise only the SKU is sent. afterSale
                // is read with !!, so any SKU row showing this button must carry after-sale data.
                R.id.orderDetailAfterSaleBt -> {
                    if ("EXPIRED" == item.afterSale!!.afterSaleStatus) { //"已超过售后时效，请联系客服"
                        ToastUtils.showCenterToast(this, "已超过售后时效，请联系客服")
                    } else if (needsFullRefund(item)) {
                        // The navigation lives inside the button's listener, so it happens only
                        // after the user acknowledges the notice.
                        DialogManager.showConfirmOneDialog(this, title.toString(),
                            "请务必将全部赠品一起退回",
                            "知道了",
                            View.OnClickListener {// 弹出提示
                                val order = orderInfo
                                if (order != null) {
                                    // 退款的单品，带出存在的赠品
                                    val single = arrayListOf(item)
                                    // For example, if the tapped item's orderItemId is 7 and a
                                    // freebie lists 7 in freebieByItems with
                                    // maxAfterSaleApplyQuantity 1, that freebie is appended after
                                    // the item. With the quantity at 0, the freebie is left out.
                                    val freebies = getFreebieSkusFor(order.skuList, item)
                                    if (freebies.isNotEmpty()) {
                                        single.addAll(freebies)
                                    }
                                    // isAllRefund is passed as false here even though the request
                                    // includes freebies.
                                    navigateAfterSaleSubmit(single, order,false)
                                }
                            })
                    } else {
                        val order = orderInfo
                        if (order != null) {
                            // Uses the default isAllRefund of false and sends the single SKU on
                            // its own.
                            navigateAfterSaleSubmit(arrayListOf(item), order)
                        }
                    }
                }

                // Opens the existing after-sale detail only when the SKU has a currentApplyId.
                // Without one, the tap does nothing.
                R.id.orderDetailAfterSaleDec -> {
                    item.afterSale?.currentApplyId?.let {
                        ARouter.getInstance()
                            .build("/activity/aftersale/detail")
                            .withString("service_id", it)
                            .navigation(this)

                    }
                }

                else -> {
                }
            }
        }
        // Tapping the header name opens the checkout counter for this order number.
        orderDetailHeaderName.clickWithTrigger { _: TextView ->
            navigateToCheckoutCounter(this)
        }
        // These two views are dispatched by id in onClick below.
        orderDetailService.setOnClickListener(this)
        orderDetailOrderLocation.setOnClickListener(this)

        // Tapping a child of a detail row copies that row's value, such as the order number, to
        // the clipboard and confirms it with a toast.
        orderDetailAdapter?.setOnItemChildClickListener { _, _, position ->
            val orderDetailBean = orderDetailAdapter!!.data[position]
            ClipboardManagerUtil.copyToClipboard(orderDetailBean.value, this@OrderDetailActivity)
            ToastUtils.showCenterToast(this@OrderDetailActivity, "复制成功")
        }

        // When an invoice exists, NOT_READY shows the server-provided message, and any other
        // status opens fileUrl in the PDF web page. With no order or no invoice, the tap does
        // nothing.
        invoiceLook.setOnClickListener {
            val order = orderInfo
            order?.run {
                if (orderInvoiceVO != null) {
                    if (orderInvoiceVO!!.invoiceStatus == "NOT_READY") {
                        ToastUtils.showCenterToast(this@OrderDetailActivity,
                            orderInvoiceVO!!.invoiceNotReadyMsg)
                    } else {
                        ARouter.getInstance()
                            .build("/pages/pdfWeb")
                            .withString("invoiceTitle", "电子发票")
                            .withString("fileUrl", orderInvoiceVO!!.fileUrl).navigation()
                    }
                }
            }
        }

        // A member item and the whole group section lead to the same group-buy detail page.
        fightTogetherAdapter.itemClickWithTrigger { _: FightTogetherAdapter, _: View, _: Int ->
            navigateToGroupBuy(this)
        }
        fightTogetherRoot.clickWithTrigger { _: ConstraintLayout ->
            navigateToGroupBuy(this)
        }

        // Only a bonus row of type MEMBER that has an id opens member binding. It passes the bonus
        // id and the order number as strings, and other rows ignore the tap.
        bonusAdapter.itemChildClickWithTrigger { _: OrderDetailBonusAdapter, _: View, position: Int ->
            val item = bonusAdapter.data[position] as BonusItem
            if ("MEMBER" == item.type && item.id != null) {
                ARouter.getInstance()
                    .build("/pages/member/bind")
                    .withString("bonusId", item.id.toString())
                    .withString("orderId", orderNo.toString())
                    .navigation(this)
            }
        }
    }

    /**
     * Reads orderInfo from the given activity. It navigates only when the fetched order has a
     * groupBuyVO, sending both the group id and the order number as strings.
     */
    private fun navigateToGroupBuy(orderDetailActivity: OrderDetailActivity) {
        orderDetailActivity.run {
            val groupBuyVO = orderInfo?.groupBuyVO
            if (groupBuyVO != null) {
                ARouter.getInstance().build("/pages/groupBuyDetail/groupBuyDetail")
                    .withString("groupId", groupBuyVO.groupBuyId.toString())
                    .withString("orderNo", orderNo.toString()).navigation()
            }
        }
    }

    /**
     * LoadingView implementation backed by a shared loading dialog, shown with this activity.
     */
    override fun showLoading() {
        LoadingDialogUtil.show(this, null)
    }

    override fun hideLoading() {
        LoadingDialogUtil.dismiss()
    }

    /**
     * Left empty, so LoadingView toast requests have no effect on this screen.
     */
    override fun showToast(message: String?, isSuccess: Boolean) {}

    /**
     * Sets up the screen once. If the order number cannot be used, it finishes early and returns
     * before any list or adapter below is configured.
     */
    override fun initView() {

        // Pushes the title bar below the status bar and switches the status bar to dark icons.
        ImmersionBar.with(this).titleBarMarginTop(orderDetailTitle).statusBarDarkFont(true).init()
        //获取当前用户信息，判断是否是会员
        val isMember = BaseApplication.getInstance().applicationComponent.userManager.isMember
        val orderNoStr = intent.getStringExtra("orderNo")
        // The bottom bar stays hidden until bindOrder shows it, so no status buttons appear before
        // data arrives.
        orderDetailBottom.setVisible(false)
        // The visibility controller is attached and observing before the first fetch starts.
        uiVisibilityController.init(this, orderDetailContent)
        uiVisibilityController.observeOrderDetail()
        // orderNo is reset to 0 first, so a failed parse leaves 0 and the check below finishes the
        // screen. For example, "abc" throws and stays 0, a missing extra gives 0, and "123" gives
        // 123.
        try {
            orderNo = 0L
            orderNo = orderNoStr?.toLong() ?: 0
        } catch (ignore: Exception) {
            //ignore
        }
        if (orderNo == 0L) {
            finish()//没有订单号
            return
        }
        //列表间距布局
        val space = DpUtil.dp2px(this, 15f)
        // Horizontal group-member list, with a 15dp gap added to the right of every item.
        fightTogetherRv.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        fightTogetherRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.right = space
            }
        })
        fightTogetherRv.adapter = fightTogetherAdapter
        // Starts empty; bindOrder fills it and hands it to orderDetailAdapter.
        orderDetailBeans = ArrayList()
        orderDetailProductRv.layoutManager = LinearLayoutManager(this)
        skuListAdapter = OrderDetailSkuListAdapter()
        val margin = DpUtil.dp2px(this, 15f)
        // A 0.5dp divider in the global line color, inset 15dp on both sides, between SKU rows.
        val decoration = DividerDecoration(
            ContextCompat.getColor(this, R.color.global_line_color),
            DpUtil.dp2px(this, 0.5f), margin, margin
        )
        decoration.setDrawHeaderFooter(false)
        orderDetailProductRv.addItemDecoration(decoration)
        orderDetailProductRv.adapter = skuListAdapter
        // Created here so the cancel flow has a holder bound to this activity.
        this.cancelOrderDialogHolder = CancelOrderDialogHolder(this)
        orderDetailRv.layoutManager = LinearLayoutManager(this)
        orderDetailAdapter = OrderDetailAdapter()
        orderDetailRv.adapter = orderDetailAdapter

        orderDetailBonusRv.layoutManager = LinearLayoutManager(this)
        orderDetailBonusRv.adapter = bonusAdapter
        //卡券列表
        vouchersRv.layoutManager = LinearLayoutManager(this)
        vouchersRv.adapter = vouchersAdapter
        // Spacing depends on the status of each voucher and the next one. The first voucher gets
        // 15dp on top if it is GENERATED, and the last one gets 0 below. A GENERATED voucher
        // followed by GENERATED, USED or EXPIRED gets 40dp below, and a non-GENERATED one followed
        // by USED or EXPIRED gets 10dp. For example, [GENERATED, GENERATED, USED, EXPIRED] gives
        // bottoms of 40, 40, 10 and 0.
        vouchersRv.addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // The layout position is used directly as an index into the adapter's data list.
                val position = parent.getChildLayoutPosition(view)
                val itemList = vouchersAdapter.data
                val item = itemList[position]
                val context = parent.context
                if (position == 0 && item.dto.status == "GENERATED") {
                    outRect.top = DpUtil.dp2px(context, 15f)
                }
                if (position == itemList.size - 1) {
                    outRect.bottom = 0
                } else {
                    val nextItem = itemList[position + 1]

                    if (item.dto.status == "GENERATED") {
                        when {
                            nextItem.dto.status == "GENERATED" -> // 可使用列表--->可使用列表
                                outRect.bottom = DpUtil.dp2px(context, 40f)

                            nextItem.dto.status == "USED" || nextItem.dto.status == "EXPIRED" -> // 可使用列表--->已使用、过期
                                outRect.bottom = DpUtil.dp2px(context, 40f)
                        }
                    } else if (nextItem.dto.status == "USED" || nextItem.dto.status == "EXPIRED") {
                        when {
                            nextItem.dto.status == "GENERATED" ->
                                outRect.bottom = DpUtil.dp2px(context, 40f)

                            nextItem.dto.status == "USED" || nextItem.dto.status == "EXPIRED" ->
                                outRect.bottom = DpUtil.dp2px(context, 10f)
                        }
                    }
                }
            }
        })
    }

    /**
     * Property initializers run at construction in declaration order, so this adapter exists
     * before initView assigns it to vouchersRv, even though it is declared later in the file.
     */
    val vouchersAdapter: VouchersAdapter = VouchersAdapter()

    private val bonusAdapter = OrderDetailBonusAdapter()

    /**
     * The location tap is delegated to the current status controller, which may still be null. The
     * service tap opens customer-service chat.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.orderDetailOrderLocation -> {
                statusController?.openLocationDetail()
            }
            // Builds a product card from the first SKU's name and picture, the number of SKU rows
            // (not summed quantities) and the order number. It needs at least one SKU in the
            // adapter, because it reads data[0].
            R.id.orderDetailService -> {
                if (orderInfo != null) {
                    // Identifies this page as the chat source, with no extra source data.
                    val source = ConsultSource("order/orderDetail", "订单详情页", null)
                    val builder = ProductDetail.Builder()
                    val size = skuListAdapter!!.data.size
                    val orderResultSku = skuListAdapter!!.data[0] as Sku
                    builder.setTitle(orderResultSku.spuName)
                    builder.setDesc("共" + size + "件商品")
                    builder.setPicture(orderResultSku.imgUrl)
                    builder.setNote("订单编号：$orderNo")
                    builder.setSendByUser(true)
                    builder.setShow(1)
                    builder.setAlwaysSend(true)
                    source.productDetail = builder.create()
                    QYHelper.openServiceChat(this@OrderDetailActivity,
                        "客服", source)
                }
            }
        }
    }

    // 隐藏倒计时
    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so that no ticks arrive after the screen is destroyed.
        countDownTimer?.run {
            cancel()
            countDownTimer = null
        }
    }

    /**
     * Fetches again on every resume, so returning from payment, after-sale or other pages opened
     * from here shows the current server state.
     */
    override fun onResume() {
        super.onResume()
        loadOrderInfo()
    }

    @SuppressLint("CheckResult")
    fun loadOrderInfo() {
        // Each successful response goes through bindOrder. bindToLifecycle ties the request to
        // this activity's lifecycle.
        orderInterface.fetchOrderInfo(orderNo)
            .compose(HGResultTransformer())
            .compose(IoMainTransformer())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<OrderInfoResponseDTO>(this) {
                override fun onSuccess(response: OrderInfoResponseDTO) {
                    bindOrder(this@OrderDetailActivity, response)
                }

            })
    }

    /**
     * Applies one fetched order to the screen. A null status shows a toast and finishes. A status
     * with no controller also finishes. The group-buy and tracking steps at the end run after
     * either outcome.
     */
    @SuppressLint("CheckResult")
    fun bindOrder(activity: OrderDetailActivity, order: OrderInfoResponseDTO) {
        activity.run {
            orderDetailBottom.setVisible(true)
            if (order.orderStatus == null) {
                ToastUtils.showCenterToast(this, "订单状态异常，请稍后重试")
                finish()
            } else {
                orderInfo = order
                orderSubType = order.orderSubType ?: ""
                orderStatus = order.orderStatus
                // Maps the five handled statuses to their controllers. Any other status leaves
                // statusController as an earlier bind set it, or null on the first bind.
                orderStatus?.run {
                    when (this) {
                        "SUBMITTED" -> {
                            //订单已提交
                            statusController = OrderSubmitController(orderDetailVG)
                        }

                        "PENDING_DELIVERY" -> {
                            //待发货
                            statusController = OrderWaitDeliveryController(orderDetailVG)
                        }

                        "WAITING_RECEIPT" -> {
                            //待收货
                            statusController = OrderWaitRecieptController(orderDetailVG)
                        }

                        "COMPLETED" -> {
                            //已完成
                            statusController = OrderCompleteController(orderDetailVG)
                        }

                        "CANCELED" -> {
                            //交易取消
                            statusController = OrderCancelController(orderDetailVG)
                        }

                        else -> {
                        }
                    }
                }

                // Each button action receives this activity, except the express-detail action,
                // which receives the controller it belongs to.
                val actionController = statusController
                if (actionController != null) {
                    actionController.onPayClick = OpenCheckoutCounterAction(activity)
                    actionController.onRateDeliveryClick = OpenLogisticsEvaluationAction(activity)
                    actionController.onAfterSaleClick = OpenAfterSaleSubmitAction(activity)
                    actionController.onCancelClick = CancelOrderAction(activity)
                    actionController.onRefundClick = RefundOrderAction(activity)
                    // The controller itself is passed so that its express detail opens.
                    actionController.onExpressDetailClick = OpenExpressDetailAction(actionController)
                    actionController.onDeleteClick = DeleteOrderAction(activity)
                    actionController.onCommentsClick = OpenOrderCommentsAction(activity)
                }

                // The visibility controller gets the full order on every bind.
                uiVisibilityController.renderOrderInfo(order)
                order.rechargeMobileVO?.let {
                    orderDetailPhoneNum.text = it.mobile ?: ""
                }
                // The tip view is hidden for every order.
                sarsTipVP.isVisible = false
                val controller = statusController
                if (controller != null) {
                    controller.bindOrderInfo(order)
                    // For example, with paymentExpireTime 1_000_060_000 and a current time of
                    // 1_000_000_000, 60_000 ms remain and a timer ticking once per second starts.
                    // A time already past gives 0, the second header background and no timer.
                    // paymentDetails and paymentExpireTime must be non-null for SUBMITTED orders.
                    if ("SUBMITTED" == order.orderStatus) {
                        //订单支付倒计时
                        paymentCountdownMillis = order.paymentDetails!!.paymentExpireTime!! - System.currentTimeMillis()
                        orderDetailTimeLl.isVisible = true
                        orderDetailStatus.isVisible = false
                        if (paymentCountdownMillis <= 0) {
                            orderDetailHeader.background = ContextCompat.getDrawable(this@OrderDetailActivity,
                                R.drawable.icon_status_bg2)
                            orderDetailStatus.isVisible = false
                            orderDetailTimeLl.isVisible = true
                            paymentCountdownMillis = 0
                        } else {
                            orderDetailHeader.background = ContextCompat.getDrawable(this@OrderDetailActivity,
                                R.drawable.icon_status_bg1)
                            orderDetailStatus.isVisible = false
                            orderDetailTimeLl.visibility = View.VISIBLE
                            // Shows the time left; when the payment window closes, the order is
                            // fetched again so the status shown comes from the server.
                            countDownTimer?.cancel()
                            countDownTimer = OrderCountdownTimer(this@OrderDetailActivity, paymentCountdownMillis, 1000L)
                            countDownTimer!!.start()
                        }
                    } else {
                        // Orders in any status other than SUBMITTED show the status text instead
                        // of the countdown row.
                        orderDetailTimeLl.isVisible = false
                        orderDetailStatus.isVisible = true
                    }

                    orderDetailOrderAddressName.text = order.consigneeAddress?.consignee
                    orderDetailOrderAddressPhoto.text = order.consigneeAddress?.mobile

                    orderDetailOrderAddressDetail.text = order.consigneeAddress?.addrDetail

                    // Replaces the SKU rows with the list from this order.
                    skuListAdapter!!.setNewData(order.skuList)

                    // The payment container is cleared first, because bind runs on every resume
                    // and inflated rows would otherwise pile up.
                    orderDetailPaymentVG.removeAllViews()

                    // Member-fee block. setAmountText hides any of its three lines whose amount is
                    // null or zero, and prefixes the fee with "+" and the balance deduction with
                    // "-".
                    if (order.memberFeePaymentDetails != null) {
                        joinMemDetailVG.visibility = View.VISIBLE
                        val memberFee = order.memberFeePaymentDetails!!
                        memberFee.run {
                            setAmountText(orderDetail,
                                orderDetailMemberMoney,
                                joinMemberFee,
                                "+"
                            )
                            setAmountText(odAccountBalanceMem,
                                odAccountBalanceDeductAmountMem,
                                accountBalanceDeductAmount,
                                "-")
                            setAmountText(orderDetailRealPayMem,
                                orderDetailRealPayMoneyMem,
                                paymentAmount,
                                "")
                        }
                    } else {
                        joinMemDetailVG.isVisible = false
                    }

                    //订单发票图标显示
                    if (order.orderInvoiceVO == null) {
                        invoice.isVisible = false
                    } else {
                        invoice.visibility = View.VISIBLE
                        if (!StringUtils.isNullOrNullString(order.orderInvoiceVO!!.invoiceType)) {
                            invoiceTypeName.text = when (order.orderInvoiceVO!!.invoiceType!!) {
                                "ORDINARY" -> "电子普通发票"
                                "VAT" -> "电子增值税发票"
                                else -> "电子普通发票"
                            }
                        }
                        if (!StringUtils.isNullOrNullString(order.orderInvoiceVO!!.headerType)) {
                            invoiceHeaderName.text =
                                when (order.orderInvoiceVO!!.headerType!!) {
                                    "FIRM" -> "单位"
                                    "INDIVIDUAL" -> "个人"
                                    else -> ""
                                }
                        }
                        invoiceDetailName.text = "明细"
                        if ("COMPLETED" == order.orderStatus) {
                            if (order.orderInvoiceVO!!.invoiceStatus != "REMOVED")
                                invoiceLook.visibility =
                                    View.VISIBLE
                            else
                                invoiceLook.visibility =
                                    View.GONE
                        } else {
                            invoiceLook.visibility = View.GONE
                        }
                    }

                    // 订单卡券
                    if (order.vouchers.isNullOrEmpty()) {
                        vouchersRoot.setVisible(false)
                    } else {
                        vouchersRoot.setVisible(true)
                        val vouchersOfToBeGenerated = order.vouchers
                            ?.firstOrNull { it.status == "TO_BE_GENERATED" }
                        if (vouchersOfToBeGenerated == null) {
                            val vouchersOfGenerated = order.vouchers
                                ?.firstOrNull { it.status == "GENERATED" }
                            if (vouchersOfGenerated == null) {
                                vouchersTitle.setVisible(false)
                            } else {
                                vouchersTitle.setVisible(true)
                                vouchersTitle.text = "向工作人员或者商家出示二维码或者券码"
                            }
                            vouchersRv.setVisible(true)
                            vouchersRefresh.setVisible(false)
                            val vouchers = order.vouchers
                            // builds the voucher items with their codes off the main flow
                            this@OrderDetailActivity.lifecycleScope.safeLaunch(ShowQrCodesConfigBlock(this@OrderDetailActivity, vouchers))
                        } else {
                            vouchersTitle.setVisible(true)
                            vouchersTitle.text = "券码正在生成，刷新一下…"
                            vouchersRv.setVisible(false)
                            vouchersRefresh.setVisible(true)
                        }
                    }
                    // 加钱信息
                    if (order.paymentDetails != null) {
                        val paymentDetails = order.paymentDetails!!

                        paymentDetails.run {
                            // One row is inflated per payment item. Rows with a null or zero
                            // amount are still added but hidden. The sign comes from the amount:
                            // -500 shows "-" plus formatAmount(500), and 300 shows "+" plus
                            // formatAmount(300).
                            paymentItems?.forEach {
                                val view = layoutInflater.inflate(R.layout.order_detail_payment_detail_item,
                                    null)
                                val settlementDetailAmountDesc =
                                    view.findViewById<TextView>(R.id.settlementDetailAmountDesc)
                                val settlementDetailAmount =
                                    view.findViewById<TextView>(R.id.settlementDetailAmount)
                                val name = it.name
                                val amount = it.amount
                                if (amount == null || amount == 0L) {
                                    view.isVisible = false
                                } else {
                                    view.visibility = View.VISIBLE
                                    settlementDetailAmount.text =
                                        (if (amount < 0) "-" else "+") + MoneyUtil.formatAmount(abs(amount))
                                    name?.run {
                                        settlementDetailAmountDesc.text = "$name:"
                                    }
                                }
                                // Looks up the same orderDetailPaymentVG container that was
                                // cleared above.
                                findViewById<LinearLayout>(R.id.orderDetailPaymentVG).addView(view)
                            }
                        }

                        orderDetailRealPayMoney.text =
                            MoneyUtil.formatPrice(order.paymentDetails!!.paymentAmount)
                        // Rebuilds the detail rows in order. The buyer message appears only when
                        // non-empty, the order number and submit time always appear, the payment
                        // method appears only when PayHelper returns a name, and the pay, ship and
                        // completion times appear only when present.
                        orderDetailBeans!!.run {
                            clear()
                            if (!order.userComments.isNullOrEmpty()) {
                                add(OrderDetailBean("买家留言：", order.userComments ?: ""))
                            }
                            add(OrderDetailBean("订单编号：", order.orderNo.toString()))
                            // Date(Long) treats the value as milliseconds since the epoch, and the
                            // pattern is formatted in the device's default time zone.
                            val subMittedDate = Date(order.orderSubmittedTime)
                            add(OrderDetailBean("下单时间：",
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(subMittedDate)))
                            val payTypeName = PayHelper.getPayTypeName(order.paymentDetails!!.paymentChannel ?: "")
                            if (!payTypeName.isNullOrEmpty()) {
                                add(OrderDetailBean("付款方式：", payTypeName))
                            }

                            val paySucceedtime = OrderDetailBean("付款时间：", "")
                            order.paymentDetails!!.paymentSucceedTime?.let {
                                val succeedDate = Date(it)
                                paySucceedtime.value =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(succeedDate)
                                add(paySucceedtime)
                            }
                            val expressStartTime = OrderDetailBean("发货时间：", "")

                            order.expressStartTime?.let {
                                val startDate = Date(it)
                                expressStartTime.value =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startDate)
                                add(expressStartTime)
                            }

                            val completedTime = OrderDetailBean("成交时间：", "")
                            order.orderCompletedTime?.let {
                                val completedDate = Date(it)
                                completedTime.value =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(completedDate)
                                add(completedTime)
                            }
                            orderDetailAdapter!!.setNewData(this)
                        }
                        // Bonus rows are updated only inside this payment-details branch. An empty
                        // list hides the divider but does not clear the adapter's previous data.
                        if (order.bonusItems.isNullOrEmpty()) {
                            dividerBonus.visibility = View.GONE
                        } else {
                            dividerBonus.visibility = View.VISIBLE
                            bonusAdapter.setNewData(order.bonusItems)
                        }
                    }
                } else {
                    // A status with no controller closes the screen.
                    finish()
                }
            }
            // The group status prefix is shown with every "-" removed, so "A-B" becomes "AB". A
            // null prefix leaves the text null.
            orderDetailGroupText.text = OrderStatusController.getGroupStatusPrefix(order)?.replace("-", "")
            //显示拼团状态
            if (order.groupBuyVO != null) {
                val vo = order.groupBuyVO
                val list = ArrayList<MembersVo?>()
                vo!!.members.run {
                    list.addAll(vo.members)
                    val size = vo.groupMemberTotal - vo.members.size
                    for (i in 0 until size) {
                        list.add(MembersVo(null, null))
                    }
                    fightTogetherAdapter.setNewData(list)
                }
            }
            // The tracking summary is requested only when there is exactly one shipment, using its
            // trackingNumber, which must be non-null.
            if (!order.expressDetailsList.isNullOrEmpty() &&
                order.expressDetailsList!!.size < 2
            ) {
                BaseApplication.getInstance().applicationComponent.retrofit.create(ExpressInterface::class.java)
                    .fetchExpressSum(order.orderNo, order.expressDetailsList!![0].trackingNumber!!)
                    .compose(HGResultTransformer())
                    .compose(IoMainTransformer())
                    .compose(bindToLifecycle())
                    .subscribeWith(GetExpressObserver(this))
            }
        }
    }

    /**
     * Hides the container when the amount is null or zero. Otherwise it shows the symbol followed
     * by the formatted amount, so "-" with 200 shows "-" plus formatAmount(200).
     */
    private fun setAmountText(view: View, textView: TextView, amount: Long?, symbol: String) {
        if (amount == null || 0L == amount) {
            view.isVisible = false
        } else {
            view.visibility = View.VISIBLE
            textView.text = symbol + MoneyUtil.formatAmount(amount)
        }
    }

    /**
     * Opens the checkout counter with this order's number as a Long under
     * FROM_SETTLEMENT_ORDER_NO_KEY.
     */
    fun navigateToCheckoutCounter(activity: OrderDetailActivity) {
        activity.run {
            orderNo.let {
                ARouter.getInstance().build("/pay/checkout/counter")
                    .withLong("FROM_SETTLEMENT_ORDER_NO_KEY", orderNo)
                    .navigation()
            }
        }
    }

    /**
     * Sends the chosen SKUs, member-fee details, consignee address, order number and whole-order
     * flag to the after-sale submit page.
     */
    fun navigateAfterSaleSubmit(skuList: ArrayList<Sku>, order: OrderInfoResponseDTO, isAllRefund: Boolean = false) {
        ARouter.getInstance()
            .build("/activity/submit/after/sales")
            .withParcelableArrayList("SUBMIT_SALES_ID", skuList)
            .withParcelable("JUMP_SUBMIT_SALES_MEMBERFEEPAYMENTDETAILS", order.memberFeePaymentDetails)
            .withParcelable("JUMP_SUBMIT_SALES_CONSIGNEEADDRESS", order.consigneeAddress)
            .withLong("orderNo", order.orderNo)
            .withBoolean("SUBMIT_SALES_ALL", isAllRefund)
            .navigation()
    }

    /**
     * Returns true only when an order is loaded and at least one freebie tied to this SKU still
     * allows after-sale. Returns false for a null SKU.
     */
    private fun needsFullRefund(sku: Sku?): Boolean {
        if (sku == null || orderInfo == null) {
            return false
        }
        val freebies = getFreebieSkusFor(orderInfo!!.skuList, sku)
        return freebies.isNotEmpty()
    }

    /**
     * Lists all non-freebie SKUs first, then the freebies whose maxAfterSaleApplyQuantity is above
     * 0. Freebies without after-sale data count as 0 and are dropped. For example, [A, freebie F1
     * with quantity 1, freebie F2 with quantity 0] gives [A, F1].
     */
    fun getRefundableSkus(order: OrderInfoResponseDTO): ArrayList<Sku> {
        val skuList = order.skuList
        val freebies = ArrayList<Sku>()
        freebies.addAll(skuList.filter { it.freebie == true })

        val freebieSkus = freebies.filter { freebie ->
            val afterSale = freebie.afterSale
            val allowed = afterSale?.maxAfterSaleApplyQuantity ?: 0
            allowed > 0
        }
        return ArrayList<Sku>().apply {
            addAll(skuList.filter { it.freebie != true })
            if (freebieSkus.isNotEmpty()) addAll(freebieSkus)
        }
    }

    /**
     * Keeps the freebies whose freebieByItems contains the SKU's orderItemId and whose
     * maxAfterSaleApplyQuantity is above 0. freebieByItems is read with !!, so every freebie in
     * the list must carry it. A null SKU searches for a null id.
     */
    private fun getFreebieSkusFor(skuList: List<Sku>, sku: Sku?): List<Sku> {
        val allFreebies = skuList.filter { it.freebie == true }
        return allFreebies.filter { freebie ->
            val anchors = freebie.freebieByItems!!
            anchors.contains(sku?.orderItemId)
        }.filter { freebie ->
            val afterSale = freebie.afterSale
            val allowed = afterSale?.maxAfterSaleApplyQuantity ?: 0
            allowed > 0
        }
    }

}
