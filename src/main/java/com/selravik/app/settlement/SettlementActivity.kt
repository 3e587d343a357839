/*
 * Runs the order-confirmation screen. It loads the user's addresses, then asks the server for a
 * pre-order priced for the chosen address and goods, and renders it: goods, express, red packets,
 * freight coupons, balance, membership offer, invoice and pay types. The pre-order kept in
 * preOrder is the state every later step reads. Coupon changes and a recoverable purchase limit
 * replace it through handlePreOrder, while the balance switch and membership check only recompute
 * the local pay amount. Submitting sends the pre-order id with the pay type, balance deduction,
 * invoice and note; the created order is then paid through payHelper, or opens the payments page
 * when nothing is due.
 */
package com.selravik.app.settlement

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.safeLaunch
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.address.api.AddressInterface
import com.selravik.app.address.dto.AddressDTO
import com.selravik.app.comm.util.DealOrderHelper
import com.selravik.app.event.pay.PayMessage
import com.selravik.app.pay.PayComponentActivity
import com.selravik.app.pay.PayTypeBinder
import com.selravik.app.settlement.adapter.JoinMemberTipAdapter
import com.selravik.app.settlement.api.SettlementInterface
import com.selravik.app.settlement.controller.AddressAboutUiController
import com.selravik.app.settlement.dialog.ChooseCouponDialog
import com.selravik.app.settlement.dialog.ElectronicInvoiceDialog
import com.selravik.app.settlement.dialog.FreightCouponSelectDialog
import com.selravik.app.settlement.dto.request.BuyOrderRequestDTO
import com.selravik.app.settlement.dto.request.BuyPreOrderRequestDTO
import com.selravik.app.settlement.dto.request.ChangeCouponDTO
import com.selravik.app.settlement.dto.request.OrderInvoiceRequestDTO
import com.selravik.app.settlement.dto.request.SkuListBean
import com.selravik.app.settlement.dto.response.BuyOrderResponseDTO
import com.selravik.app.settlement.dto.response.BuyPreOrderDTO
import com.selravik.app.settlement.dto.response.CouponDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.user.UserInterface
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import io.reactivex.Observable

/**
 * 确认订单 (结算页)
 *
 * Extras: fromSettlement (FROM_CART: the selected cart items, FROM_SKU_PAGE: the skuList extra),
 * skuList (ArrayList of SkuListBean), groupId (joins that group buy).
 * The address list decides the address first; every address change asks for a new pre-order, and
 * the submitted order is paid here or, when payment does not finish, at the checkout counter.
 */
@Route(path = "/settlement/show")
class SettlementActivity : PayComponentActivity() {

    /**
     * Assigned in initView; it supplies the phone number the invoice dialog starts with.
     */
    var userManager: UserManager? = null

    /** 当前收货地址 */
    var address: AddressDTO? = null

    /** 发票弹框 */
    var invoiceDialog: ElectronicInvoiceDialog? = null

    /**
     * Read once from the intent in initView and passed unchanged into every pre-order request; a
     * null fromSettlement is sent as FROM_CART.
     */
    private var fromSettlement: String? = null
    private var skuList: ArrayList<SkuListBean>? = null
    private var groupId: String? = null

    private var settlementInterface: SettlementInterface? = null

    /** 预下单信息 */
    private var preOrder: BuyPreOrderDTO? = null

    /** 下单返回对象 */
    private var buyOrder: BuyOrderResponseDTO? = null

    /**
     * Null means no invoice. It is set by the invoice dialog's listener, sent with the order, and
     * kept across pre-order refreshes so the invoice row shows its header again.
     */
    private var orderInvoice: OrderInvoiceRequestDTO? = null
    /**
     * These mirror the balance switch and the membership checkbox. bindPreOrder forces each back
     * to false when a new pre-order no longer offers it.
     */
    private var useBalance = false
    private var joinMembership = false
    /**
     * Only updatePayMoney writes these. balanceDeduct is sent with the order, so it has to be
     * recomputed after every pre-order and every toggle before submitOrder reads it.
     */
    private var balanceDeduct = 0L
    private var payAmount = 0L

    /**
     * Assigned in initView; bindPreOrder and showCouponDialog use them, so neither may run before
     * initView.
     */
    private lateinit var payTypeBinder: PayTypeBinder
    private lateinit var chooseCouponDialog: ChooseCouponDialog
    private var freightCouponDialog: FreightCouponSelectDialog? = null
    private var limitBuyDialog: LimitBuyProductDialog? = null
    private val memberHolder = SettlementMemberHolder()
    private val productAdapter = SettlementProductAdapter()
    private val memberTipAdapter = JoinMemberTipAdapter()
    private val addressController = AddressAboutUiController()

    override fun getLayoutId(): Int {
        return R.layout.activity_settlement
    }

    override fun initView() {
        titleView.setTitle("确认订单")
        userManager = BaseApplication.getInstance().applicationComponent.userManager
        settlementInterface = ApiServiceProvider.getService(SettlementInterface::class.java)
        fromSettlement = intent.getStringExtra("fromSettlement")
        skuList = intent.getParcelableArrayListExtra("skuList")
        groupId = intent.getStringExtra("groupId")

        // The address controller is set up on the content root before any pre-order can arrive,
        // because bindPreOrder hands each new pre-order to it through updatePreOrder.
        addressController.init(this, findViewById(android.R.id.content))
        addressController.observePreOrder()

        // The goods appear as a horizontal strip of thumbnails, which bindPreOrder fills with one
        // image URL per sku.
        findViewById<RecyclerView>(R.id.settlementProductRv).apply {
            layoutManager = LinearLayoutManager(this@SettlementActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = productAdapter
        }
        findViewById<RecyclerView>(R.id.settlementMemberRv).apply {
            layoutManager = LinearLayoutManager(this@SettlementActivity)
            adapter = memberTipAdapter
        }

        limitBuyDialog = LimitBuyProductDialog(this).build()
        // A recoverable limit lets the order go on without the limited goods, so the pre-order is
        // asked again; otherwise the screen closes.
        limitBuyDialog!!.setKnownOnClickListener(object : LimitBuyProductDialog.KnownOnClickListener {
            override fun onKnownClick(knownFlag: Boolean) {
                if (knownFlag) requestPreOrder() else finish()
            }
        })
        // Clicking a freight coupon only toggles its local check state through
        // selectFreightCoupon; nothing is sent to the server until a dialog's confirm listener
        // runs.
        chooseCouponDialog = ChooseCouponDialog().apply {
            setOnConfirm(InitDialogAction(this@SettlementActivity))
        }
        freightCouponDialog = FreightCouponSelectDialog(this).apply {
            setConfirmClickListener(InitDialogConfirmListener(this@SettlementActivity))
            setOnCouponClickListener { _, couponDTO -> selectFreightCoupon(couponDTO) }
        }
        memberHolder.context = this
        // Choosing an invoice shows its header name. Choosing none clears orderInvoice and shows
        // the text the dialog passes back.
        invoiceDialog = ElectronicInvoiceDialog(this, this).apply {
            setPhone(userManager?.user?.mobile)
            setListener(object : ElectronicInvoiceDialog.OnInvoiceclickListener {
                override fun onInvoiceSelected(data: OrderInvoiceRequestDTO?) {
                    orderInvoice = data
                    findViewById<TextView>(R.id.settlementInvoiceTv).text = data?.headerName ?: ""
                }

                override fun onNoInvoiceSelected(data: String) {
                    orderInvoice = null
                    findViewById<TextView>(R.id.settlementInvoiceTv).text = data
                }
            })
        }
        // A change of pay type reruns updatePayMoney.
        payTypeBinder = PayTypeBinder(findViewById(R.id.settlementPayWay), bindToLifecycle())
        payTypeBinder.onSelectListener = { updatePayMoney() }

        lifecycleScope.safeLaunch(FreightInitializer(this))
    }

    override fun initListener() {
        // The title's back arrow and the back key (see onKeyDown) both open the leave-confirmation
        // dialog instead of closing the page.
        titleView.setLeftListener(View.OnClickListener { showGoBackDialog() })
        // Both address rows start their page with REQUEST_ADDRESS, so onActivityResult reloads the
        // list when they return; the empty-state row opens the editor with addressEdit "0".
        findViewById<View>(R.id.settlementAddress).setOnClickListener {
            ARouter.getInstance().build("/address/manager/list").navigation(this, REQUEST_ADDRESS)
        }
        findViewById<View>(R.id.settlementAddressEmpty).setOnClickListener {
            ARouter.getInstance().build("/address/manager/edit")
                .withString("addressEdit", "0")
                .navigation(this, REQUEST_ADDRESS)
        }
        findViewById<View>(R.id.settlementCouponRoot).setOnClickListener { showCouponDialog() }
        // The freight coupon dialog opens only once a pre-order exists. The invoice dialog opens
        // only when that pre-order allows an invoice.
        findViewById<View>(R.id.settlementFreightCouponRoot).setOnClickListener {
            if (preOrder != null) freightCouponDialog?.show()
        }
        // The balance and membership toggles make no server call; they only recompute the pay
        // amount from the current pre-order.
        findViewById<Switch>(R.id.settlementBalanceSwitch).setOnCheckedChangeListener { _, isChecked ->
            useBalance = isChecked
            updatePayMoney()
        }
        findViewById<CheckBox>(R.id.settlementMemberCheck).setOnCheckedChangeListener { _, isChecked ->
            joinMembership = isChecked
            updatePayMoney()
        }
        findViewById<View>(R.id.settlementMemberCalculator).setOnClickListener(MemberHolderClickListener(memberHolder))
        findViewById<View>(R.id.settlementInvoiceRoot).setOnClickListener {
            if (preOrder?.canApplyInvoice == true) invoiceDialog?.show()
        }
        findViewById<TextView>(R.id.settlementSubmit).clickWithTrigger { _: TextView -> submitOrder() }
    }

    override fun loadData() {
        loadAddressList()
    }

    /**
     * The address list picks the address and then asks for the pre-order (AddressListObserver).
     */
    @SuppressLint("CheckResult")
    private fun loadAddressList() {
        ApiServiceProvider.getService(AddressInterface::class.java).list()
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.ioMain())
            .compose(bindToLifecycle())
            .subscribe(AddressListObserver(this))
    }

    /**
     * 选择默认收货地址; with none marked default, the first one is used.
     */
    fun selectDefaultAddress(list: List<AddressDTO>) {
        // Example: with addresses [A, B marked default, C] B is chosen; with none marked default A
        // is chosen; with an empty list address becomes null and bindAddress leaves the views as
        // they were.
        address = list.firstOrNull { it.isIsDefault == true } ?: list.firstOrNull()
        bindAddress(address)
    }

    fun bindAddress(address: AddressDTO?) {
        // A null address returns early, leaving the address views unchanged.
        address ?: return
        findViewById<TextView>(R.id.settlementAddressName).text =
            StringBuilder().append(address.consignee ?: "").append("  ").append(address.mobile ?: "").toString()
        findViewById<TextView>(R.id.settlementAddressDetail).text = address.showName
    }

    /**
     * 预下单: the cart's selected items (skuList null) or the given skus, for the current address.
     */
    fun requestPreOrder() {
        // With no address chosen, the region ids are sent as null.
        val request = BuyPreOrderRequestDTO(
            address?.toDeliveryAddress()?.regionIds,
            skuList,
            fromSettlement ?: "FROM_CART",
            groupId
        )
        handlePreOrder(settlementInterface!!.createPreOrder(request))
    }

    /**
     * requestPreOrder and changeCoupons both use this method. On success it replaces preOrder
     * before binding, so later clicks read the new pre-order. Errors go to
     * DealOrderHelper.dealPreOrder with true, for the pre-order stage, together with the limit
     * dialog.
     */
    private fun handlePreOrder(observable: Observable<HGBaseDTO<BuyPreOrderDTO>>) {
        observable.compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.ioMain())
            .compose(bindToLifecycle())
            .subscribe(object : HGDefaultObserver<BuyPreOrderDTO>() {
                override fun onSuccess(data: BuyPreOrderDTO) {
                    preOrder = data
                    bindPreOrder(data)
                }

                override fun showError(errorMessage: String?, shouldIntercept: Boolean, e: Throwable?) {
                    DealOrderHelper.dealPreOrder(true, this@SettlementActivity, errorMessage, e, limitBuyDialog)
                }
            })
    }

    private fun bindPreOrder(data: BuyPreOrderDTO) {
        addressController.updatePreOrder(data)

        productAdapter.setNewData(data.skuList.map { it.imgUrl ?: "" })
        // Sums the quantities across all skus; for example quantities 2 and 3 show as "共5件".
        findViewById<TextView>(R.id.settlementProductCount).text =
            StringBuilder().append("共").append(data.skuList.sumOf { it.quantity ?: 0 }).append("件").toString()

        data.expressVO?.let {
            findViewById<TextView>(R.id.settlementExpressName).text = it.expressChannelName ?: ""
            findViewById<TextView>(R.id.settlementExpressHints).text = it.hints ?: ""
        }
        findViewById<TextView>(R.id.settlementTotalPrice).text =
            StringBuilder().append("商品金额：").append(MoneyUtil.format(data.totalPrice)).toString()
        findViewById<TextView>(R.id.settlementFreight).text =
            StringBuilder().append("运费：").append(MoneyUtil.format(data.freightPrice)).toString()

        showCouponSummary(data)
        // The freight row shows the deduction when there is a non-zero one. Otherwise it shows
        // "无可用运费券" when no freight coupon is both NOT_USE and not UNABLE, and "未使用" when one is.
        // For example, freight coupons that are all UNABLE give "无可用运费券".
        val freightCoupons = data.coupons?.filter { "FREIGHT" == it.couponType } ?: emptyList()
        freightCouponDialog?.setCoupons(freightCoupons)
        findViewById<TextView>(R.id.settlementFreightCouponMoney).text =
            if (data.freightCouponDeductAmount != null && 0L != data.freightCouponDeductAmount) {
                StringBuilder().append('-').append(MoneyUtil.format(data.freightCouponDeductAmount)).toString()
            } else if (freightCoupons.none { "NOT_USE" == it.couponState && "UNABLE" != it.checkType }) {
                "无可用运费券"
            } else {
                "未使用"
            }

        // 账户余额
        val canUseBalance = data.canUseAccountBalance == true && data.accountBalance > 0
        // The row is hidden both when the server disallows the balance and when the balance is 0.
        // Hiding it also resets useBalance and the switch, so a balance the user can no longer see
        // is never deducted.
        findViewById<View>(R.id.settlementBalanceRoot).setVisible(canUseBalance)
        if (!canUseBalance) {
            useBalance = false
            findViewById<Switch>(R.id.settlementBalanceSwitch).isChecked = false
        }
        findViewById<TextView>(R.id.settlementBalanceMoney).text =
            StringBuilder().append("账户余额：").append(MoneyUtil.format(data.accountBalance)).toString()

        // 开通会员建议
        val suggestion = data.joinMemberSuggestion
        findViewById<View>(R.id.settlementMemberRoot).setVisible(suggestion != null)
        if (suggestion == null) {
            joinMembership = false
            findViewById<CheckBox>(R.id.settlementMemberCheck).isChecked = false
        } else {
            // The savings figure is sumPrice minus memberSumPrice; for example 10000 and 9000
            // format a difference of 1000.
            findViewById<TextView>(R.id.settlementMemberTip).text =
                StringBuilder().append("开通会员本单预计可省")
                    .append(MoneyUtil.format(data.sumPrice - data.memberSumPrice)).append("元").toString()
            memberTipAdapter.setNewData(suggestion.discountItems)
        }

        // 发票
        findViewById<TextView>(R.id.settlementInvoiceTv).text = if (data.canApplyInvoice) {
            if (orderInvoice == null) "暂不需要" else orderInvoice!!.headerName ?: ""
        } else {
            data.cannotApplyInvoiceMsg
        }

        // Pay money is recomputed last, so it sees the balance and membership flags this method
        // may have reset.
        payTypeBinder.refreshPayTypes(data.supportPaymentChannels)
        updatePayMoney()
    }

    private fun showCouponSummary(data: BuyPreOrderDTO) {
        val text = findViewById<TextView>(R.id.settlementCouponMoney)
        // A deduction shows its amount; otherwise the number of usable coupons.
        if (data.couponDeductAmount != null && 0L != data.couponDeductAmount) {
            text.text = StringBuilder().append('-').append(MoneyUtil.format(data.couponDeductAmount)).toString()
        } else {
            // Only usable DEDUCT coupons are counted; freight coupons have their own row. Example:
            // [NOT_USE/USABLE/DEDUCT, NOT_USE/UNABLE/DEDUCT, NOT_USE/USABLE/FREIGHT] gives "1张可用".
            val count = data.coupons?.count {
                "NOT_USE" == it.couponState && "UNABLE" != it.checkType && "DEDUCT" == it.couponType
            } ?: 0
            text.text = if (0 == count) "无可用红包" else StringBuilder().append(count).append("张可用").toString()
        }
    }

    private fun showCouponDialog() {
        val order = preOrder ?: return
        // The isAdded check stops the same fragment from being shown while it is already added,
        // which the fragment manager would reject.
        if (chooseCouponDialog.isAdded) return
        val coupons = order.coupons ?: emptyList()
        chooseCouponDialog.setOrderNo(order.preOrderId)
        // Unused DEDUCT coupons go in the first list and every other DEDUCT coupon goes in the
        // second; a null state counts as not NOT_USE.
        chooseCouponDialog.setFirstCoupons(coupons.filter { "NOT_USE" == it.couponState && "DEDUCT" == it.couponType })
        chooseCouponDialog.setSecondCoupons(coupons.filter { "NOT_USE" != it.couponState && "DEDUCT" == it.couponType })
        chooseCouponDialog.show(supportFragmentManager, "chooseCoupon")
    }

    /**
     * One freight coupon at most: checking one unchecks the others; clicking a checked one
     * unchecks it. The choice is sent when the dialog is confirmed.
     */
    private fun selectFreightCoupon(coupon: CouponDTO?) {
        coupon ?: return
        if ("UNABLE" == coupon.checkType) {
            ToastUtils.showCenterToast(this, "该运费券不可用")
            return
        }
        // checked is read before the loop because the loop clears it. Example: X checked, Y
        // usable; clicking Y makes X USABLE and Y CHECKED, and clicking Y again leaves both
        // USABLE.
        val checked = "CHECKED" == coupon.checkType
        freightCouponDialog?.coupons?.forEach {
            if ("CHECKED" == it.checkType) it.checkType = "USABLE"
        }
        coupon.checkType = if (checked) "USABLE" else "CHECKED"
        freightCouponDialog?.refresh()
    }

    /**
     * 更换优惠券: the checked red packets and freight coupon go to the server, whose answer
     * replaces the pre-order.
     */
    private fun changeCoupons() {
        val order = preOrder ?: return
        // Keys come only from the checked coupons in the usable list and from the checked freight
        // coupons. With nothing checked, an empty list is sent.
        val keys = ArrayList<String>()
        chooseCouponDialog.getFirstCoupons()?.filter { "CHECKED" == it.checkType }?.mapTo(keys) { it.couponKey }
        freightCouponDialog?.coupons?.filter { "CHECKED" == it.checkType }?.mapTo(keys) { it.couponKey }
        handlePreOrder(settlementInterface!!.changeCoupon(ChangeCouponDTO(order.preOrderId, keys)))
    }

    /**
     * 实付 = (joining: member total + membership fee, else the total) less the balance used.
     */
    private fun updatePayMoney() {
        // Example: sumPrice 10000, memberSumPrice 9000, joinMembershipPrice 1500, balance 3000,
        // both toggles on: total 10500, deduct 3000, pay 7500. With a balance of 20000 the
        // deduction is capped at 10500 and the pay amount is 0.
        val order = preOrder ?: return
        val total = if (joinMembership) order.memberSumPrice + order.joinMembershipPrice else order.sumPrice
        balanceDeduct = if (useBalance) minOf(order.accountBalance, total) else 0L
        payAmount = total - balanceDeduct
        findViewById<TextView>(R.id.settlementPayMoney).text =
            StringBuilder().append("实付：").append(MoneyUtil.format(payAmount)).toString()
    }

    private fun submitOrder() {
        val order = preOrder ?: return
        // An address is demanded only when the pre-order requires one.
        if (order.requireAddress == true && address?.id == null) {
            ToastUtils.showCenterToast(this, "请选择收货地址")
            return
        }
        // Each known pay type maps to its app id; no selection or an unknown type stops with a
        // toast before any request.
        val payType = payTypeBinder.currentSelectType
        val appId = when (payType) {
            "wechat" -> "YOUR_WECHAT_APP_ID"
            "alipay" -> Constants.ALIPAY_APP_ID
            "cmb" -> Constants.CMB_APP_ID
            else -> {
                ToastUtils.showCenterToast(this, "请选择支付方式")
                return
            }
        }
        // The note is trimmed, and a blank note is sent as null.
        val comments = findViewById<EditText>(R.id.settlementNoticeEt).text.toString().trim()
        val request = BuyOrderRequestDTO(
            address?.id?.toString(),
            appId,
            joinMembership,
            false,
            payType,
            order.preOrderId,
            balanceDeduct,
            orderInvoice,
            null,
            if (comments.isEmpty()) null else comments
        )
        settlementInterface!!.createBuyOrder(request)
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.ioMain())
            .compose(bindToLifecycle())
            .subscribe(object : HGDefaultObserver<BuyOrderResponseDTO>() {
                override fun onSuccess(data: BuyOrderResponseDTO) {
                    // buyOrder has to be set before paying, because handlePayMessage ignores
                    // messages while it is null and navigateToPayments reads it.
                    buyOrder = data
                    // Nothing left to pay (balance or coupons cover it): straight to the result.
                    if (data.paymentAmount == 0L) {
                        navigateToPayments()
                        finish()
                    } else {
                        payHelper.pay(payType, data)
                    }
                }

                override fun showError(errorMessage: String?, shouldIntercept: Boolean, e: Throwable?) {
                    // Errors at order creation go to the same helper as pre-order errors, but with
                    // false.
                    DealOrderHelper.dealPreOrder(false, this@SettlementActivity, errorMessage, e, limitBuyDialog)
                }
            })
    }

    private fun navigateToPayments() {
        ARouter.getInstance().build("/pay/payments")
            .withLong("FROM_SETTLEMENT_ORDER_NO_KEY", buyOrder!!.orderNo)
            .withString("FROM_SETTLEMENT_PRE_ORDER_ID_KEY", buyOrder!!.prepayId)
            .navigation()
    }

    /**
     * 0 and -3 (paid or pending) wait for the result; -4 and -2 (failed or cancelled) leave the
     * order unpaid at the checkout counter. Both close this page.
     */
    override fun handlePayMessage(message: PayMessage) {
        // Codes other than the four below leave the page open.
        if (buyOrder == null) return
        when (message.code) {
            0, -3 -> {
                navigateToPayments()
                finish()
            }
            -4, -2 -> {
                ARouter.getInstance().build("/pay/checkout/counter")
                    .withLong("FROM_SETTLEMENT_ORDER_NO_KEY", buyOrder!!.orderNo)
                    .navigation()
                finish()
            }
        }
    }

    private fun showGoBackDialog() {
        DialogManager.showConfirmDialog(
            this, "确认要离开吗？", "商品库存有限，请尽快完成下单哦",
            "继续下单", null, "确认离开", GoBackDialogListener(this)
        )
    }

    /**
     * Returning true consumes the back key, so the activity stays open until the dialog is
     * answered.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showGoBackDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ADDRESS -> {
                // A returned address becomes the choice; the list then checks it still exists.
                data?.getParcelableExtra<AddressDTO>("addressDTO")?.let { address = it }
                loadAddressList()
            }
            // The invoice dialog's phone rows come back here after the phone was changed.
            2, 3 -> {
                ApiServiceProvider.getService(UserInterface::class.java).getUserInfo()
                    .compose(HGResultHelper.handleHGResult())
                    .doOnNext(UserInfoConsumer(this))
                    .compose(RxSchedulersHelper.ioMain())
                    .compose(bindToLifecycle())
                    .subscribe(UserInfoObserver(this))
            }
        }
    }

    /**
     * These static helpers take the activity so that code outside it can reach the private
     * changeCoupons and toggle the address layouts.
     */
    companion object {
        private const val REQUEST_ADDRESS = 1

        fun changeCoupons(activity: SettlementActivity) {
            activity.changeCoupons()
        }

        fun showAddressEmptyLayout(activity: SettlementActivity) {
            // The empty-state and filled address layouts are kept mutually exclusive.
            activity.findViewById<View>(R.id.settlementAddressEmpty).setVisible(true)
            activity.findViewById<View>(R.id.settlementAddress).setVisible(false)
        }

        fun showAddressLayout(activity: SettlementActivity) {
            activity.findViewById<View>(R.id.settlementAddressEmpty).setVisible(false)
            activity.findViewById<View>(R.id.settlementAddress).setVisible(true)
        }
    }
}
