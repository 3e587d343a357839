/*
 * Runs the phone recharge checkout: it prefills the number field, shows the recharge options as a
 * price grid, keeps a pre-order for the chosen option, and submits a buy order to pay for it. Each
 * pre-order reply, whether from picking a price or changing coupons, passes through
 * handlePreOrder. That method stores it in preOrder and then refreshes the coupon summary, the
 * balance row, balanceDeduct and payAmount. The pay button sends balanceDeduct and the typed
 * number with that pre-order's id. The reply either opens the payments page at once or goes to
 * payHelper, whose outcome comes back through handlePayMessage. Loading family members and
 * recharge options waits for a logged-in user, and a refused login closes the page.
 */
package com.selravik.transfer

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selravik.app.R
import com.selravik.app.comm.sp.SPApi
import com.selravik.app.comm.util.DealOrderHelper
import com.selravik.app.comm.util.FlipperHelper
import com.selravik.app.comm.util.ReadContactsHelper
import com.selravik.app.event.pay.PayMessage
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.app.pay.PayComponentActivity
import com.selravik.app.pay.PayHelper
import com.selravik.app.pay.PayTypeBinder
import com.selravik.app.settlement.LimitBuyProductDialog
import com.selravik.app.settlement.api.SettlementInterface
import com.selravik.app.settlement.dialog.ChooseCouponDialog
import com.selravik.app.settlement.dto.request.BuyOrderRequestDTO
import com.selravik.app.settlement.dto.request.BuyPreOrderRequestDTO
import com.selravik.app.settlement.dto.request.ChangeCouponDTO
import com.selravik.app.settlement.dto.request.SkuListBean
import com.selravik.app.settlement.dto.response.AdMessageDTO
import com.selravik.app.settlement.dto.response.BuyOrderResponseDTO
import com.selravik.app.settlement.dto.response.BuyPreOrderDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.LoginHelper
import com.selravik.commonlib.ui.LoginRequest
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.html.HtmlFont
import com.selravik.gio.GIOHelper
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import com.selravik.productdetail.viewmodel.ProductDetailVM
import com.selravik.transfer.adapter.ImageLineAdapter
import com.selravik.transfer.adapter.ItemPhoneTransferSelector
import com.selravik.transfer.adapter.PriceAdapter
import com.selravik.transfer.dto.DiscountDto
import com.selravik.transfer.dto.PhoneSkuListDto
import com.selravik.transfer.vm.PhoneTransferViewModel
import com.selravik.transfer.vo.PriceNumVo
import io.reactivex.Observable
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Registers the activity with ARouter under this path so other screens can open it by path instead
 * of by class.
 */
@Route(path = "/pages/transfer/phone")
class PhoneTransferActivity : PayComponentActivity() {
    private val phoneTransferViewModel by viewModels<PhoneTransferViewModel>()
    private val productDetailVM by viewModels<ProductDetailVM>()
    /**
     * Read once in initView and never refreshed. It picks memberSumPrice over sumPrice both for
     * the deductible balance and for payAmount.
     */
    private var isMember: Boolean = false
    private var userManager: UserManager? = null
    /**
     * Holds every recharge option built from the SKUs. When there are more than nine, the adapter
     * gets only the first nine, and the expand click appends the rest from this list.
     */
    val priceNumVos = ArrayList<PriceNumVo>()
    private val priceAdapter = PriceAdapter()
    private val discountAdapter = ImageLineAdapter()
    private var settlementApi: SettlementInterface? = null
    /**
     * Mirrors the balance switch. It outlives each pre-order, so a new pre-order reply re-applies
     * the user's choice without touching the switch.
     */
    private var useBalance = false
    /**
     * Balance amount sent with the buy order. It is zero when the switch is off and never more
     * than the order price.
     */
    private var balanceDeduct = 0L
    /**
     * Latest successful pre-order, or null until the first one arrives. The coupon dialog, the pay
     * button and the balance switch all act only when it is set, and a failed request keeps the
     * previous value.
     */
    private var preOrder: BuyPreOrderDTO? = null
    /**
     * Passed to DealOrderHelper on every pre-order and buy-order error.
     */
    private var limitBuyDialog: LimitBuyProductDialog? = null

    /**
     * 选择优惠券弹框
     */
    private lateinit var chooseCouponDialog: ChooseCouponDialog

    /**
     * Amount left to pay after the balance deduction, in fen, since it is shown through
     * formatFenToYuan. Both the pay button text and the pay-type listener read it.
     */
    var payAmount = 0L

    /**
     * 定义一个支付方式选择器
     */
    private lateinit var payTypeBinder: PayTypeBinder

    /**
     * 下单返回对象
     */
    private var buyOrder: BuyOrderResponseDTO? = null

    /**
     * 判断是否有本人以外的家庭成员
     */
    private var hasFamilyMembers = false

    /**
     * Registers the observers for family members, number info, ads, recharge options and discount
     * config, and starts the ad and discount loads.
     */
    override fun loadData() {
        phoneTransferViewModel.familyMembers.observe(this, Observer<List<FamilyMemberInfoResponseDTO>?> {
            var telephone = ""
            if (!it.isNullOrEmpty()) {
                // Set when any member is not flagged myself. The address book button then opens
                // the family page instead of the system contacts.
                hasFamilyMembers =
                    it.filterTo(ArrayList()) { !it.myself }.isNotEmpty()
                // Takes the mobile of the member flagged myself, falling back to an empty string
                // when it is null.
                telephone = it.first() { FamilyMemberInfoResponseDTO -> FamilyMemberInfoResponseDTO.myself }.mobile
                    ?: ""
            }
            // 没有缓存的充值号码时显示本人手机号, 否则显示缓存的号码
            val transferMobile = SPApi.app().transferMobile
            if (transferMobile.isNullOrEmpty()) {
                // setText runs the TextWatcher from initListener. A prefilled 11-digit number
                // therefore also triggers the number info query, and setSelection puts the cursor
                // at the end.
                findViewById<EditText>(R.id.phoneTransferEt).setText(telephone)
                findViewById<EditText>(R.id.phoneTransferEt).setSelection(telephone.length)
            } else {
                findViewById<EditText>(R.id.phoneTransferEt).setText(SPApi.app().transferMobile)
                findViewById<EditText>(R.id.phoneTransferEt).setSelection(SPApi.app().transferMobile.length)
            }
        })
        phoneTransferViewModel.phoneNumInfo.observe(this, Observer {
            // Shows the area name followed by the provider, with the area left out when it is
            // null. INVISIBLE keeps the label's space so the layout does not shift.
            if (null != it && !it.providerName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.phoneProvider).visibility = View.VISIBLE
                findViewById<TextView>(R.id.phoneProvider).text =
                    StringBuilder().append(it.areaName ?: "").append(it.providerName).toString()
            } else {
                findViewById<TextView>(R.id.phoneProvider).visibility = View.INVISIBLE
            }
        })
        phoneTransferViewModel.loadAd()
        phoneTransferViewModel.ad.observe(this, Observer {
            // Each ad entry's value is parsed as an AdMessageDTO JSON, but only the entry coded
            // Redpackage_Ad changes the flipper. A parse error is swallowed and leaves the flipper
            // as it was.
            it?.forEach {
                try {
                    val adMessageDTO = Gson().fromJson(it.value, AdMessageDTO::class.java)
                    if ("Redpackage_Ad" == it.code) {
                        if (adMessageDTO?.adMessageList.isNullOrEmpty()) {
                            findViewById<ViewFlipper>(R.id.couponTypeAd)?.visibility = View.GONE
                        } else {
                            findViewById<ViewFlipper>(R.id.couponTypeAd)?.visibility = View.VISIBLE
                            FlipperHelper.setFlipper(
                                findViewById<ViewFlipper>(R.id.couponTypeAd),
                                adMessageDTO?.adMessageList!!, this, R.color.color_FF8A00
                            )
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
        observeProductSpu()
        phoneTransferViewModel.loadDiscount()
        // Uses only the first config entry, whose value is parsed as a JSON list of DiscountDto.
        // An empty list, an empty value or a parse error all hide both the title and the list.
        phoneTransferViewModel.discountConfig.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.discountTitle).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.discountRv).visibility = View.GONE
            } else if (it[0].value.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.discountTitle).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.discountRv).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.discountTitle).setVisibility(View.VISIBLE)
                findViewById<RecyclerView>(R.id.discountRv).visibility = View.VISIBLE
                try {
                    val type = object : TypeToken<List<DiscountDto>>() {}.type
                    val adDtos: List<DiscountDto> = Gson().fromJson(it[0].value, type)
                    discountAdapter.setNewData(adDtos)
                } catch (e: Exception) {
                    findViewById<LinearLayout>(R.id.discountTitle).setVisibility(View.GONE)
                    findViewById<RecyclerView>(R.id.discountRv).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Sets up the input, services, lists, the coupon dialog and the pay-type binder, then checks
     * login before any user-bound data is requested.
     */
    override fun initView() {
        titleView.setTitle("手机充值")

        // 手机号最多输入11位
        val et = findViewById<EditText>(R.id.phoneTransferEt)
        // Caps typed and set text at 11 characters, the same length the watcher waits for before
        // querying number info.
        val filter = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        et.filters = filter
        userManager = BaseApplication.getInstance().applicationComponent.userManager
        settlementApi = BaseApplication.getInstance().applicationComponent.resolveService(
            SettlementInterface::class.java
        )
        BaseApplication.getInstance().applicationComponent.userManager.user
        // Member status is taken once here, so a change later in the page's life does not reprice
        // options.
        isMember = BaseApplication.getInstance().applicationComponent.userManager.isMember
        limitBuyDialog = LimitBuyProductDialog(this).build()
        findViewById<RecyclerView>(R.id.priceRv).isNestedScrollingEnabled = false
        // Three columns. The spanCount in the decoration below must match this number.
        findViewById<RecyclerView>(R.id.priceRv).layoutManager = GridLayoutManager(this, 3)
        val itemPadding = DpUtil.dp2px(this, 10f)
        findViewById<RecyclerView>(R.id.priceRv).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            private val spanCount = 3
            private val spanSpace = itemPadding

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The column comes from the layout position mod 3. With padding p, the left column
                // gets 0 left and p/2 right, the middle gets p/2 on both sides, and the right gets
                // p/2 left and 0 right. Adjacent items are then p apart and the outer edges sit
                // flush; position 4 gives 1, the middle column. A NO_POSITION of -1 gives -1 and
                // falls to else, with no side offsets.
                val childPosition = parent.getChildLayoutPosition(view) % this.spanCount
                when (childPosition) {
                    0 -> {
                        outRect.left = 0
                        outRect.right = this.spanSpace / 2
                    }
                    1 -> {
                        outRect.left = this.spanSpace / 2
                        outRect.right = this.spanSpace / 2
                    }
                    2 -> {
                        outRect.left = this.spanSpace / 2
                        outRect.right = 0
                    }
                    else -> {
                    }
                }
                // Every cell, in any column, gets p below it as row spacing.
                outRect.bottom = this.spanSpace
            }
        })
        findViewById<RecyclerView>(R.id.priceRv).adapter = priceAdapter
        (findViewById<RecyclerView>(R.id.priceRv).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        findViewById<RecyclerView>(R.id.discountRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.discountRv).adapter = discountAdapter
        val itemDiscountOutPadding = DpUtil.dp2px(this, 15f)
        val itemDiscountPadding = DpUtil.dp2px(this, 10f)
        findViewById<RecyclerView>(R.id.discountRv).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            private val vOutSpace = itemDiscountOutPadding
            private val vSpace = itemDiscountPadding

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Discount rows are inset 15dp on both sides with 10dp between rows.
                outRect.right = this.vOutSpace
                outRect.left = this.vOutSpace
                outRect.bottom = this.vSpace
            }
        })

        chooseCouponDialog = ChooseCouponDialog().apply {
            // Sends the keys of the first-group coupons marked CHECKED against the current
            // pre-order. The reply goes through handlePreOrder like any pre-order, so preOrder,
            // the coupon summary and payAmount all refresh. preOrder!! relies on the dialog
            // opening only when preOrder is set.
            setOnConfirm {
                val coupons = chooseCouponDialog.getFirstCoupons()?.filter {
                    // 已选中的
                    "CHECKED" == it.checkType
                }?.map { it.couponKey }
                val changeCouponDTO = ChangeCouponDTO(preOrder!!.preOrderId, coupons?.let { ArrayList(it) })
                // 更新预下单返回的优惠券信息
                handlePreOrder(settlementApi!!.changeCoupon(changeCouponDTO))
            }
        }
        // Binds the pay-type selector to the payWay view and the activity lifecycle.
        // refreshPayTypes later fills it from each pre-order.
        payTypeBinder = PayTypeBinder(findViewById(R.id.payWay), bindToLifecycle())
        userManager!!.fetchUserWithLogin(object : UserManager.OnLoginCallback {
            override fun onResult(summary: Int, user: User?) {
                // Summary 2 goes straight to loading. Any other summary, or an error, runs the
                // login flow.
                if (2 == summary) {
                    loadAfterLogin(this@PhoneTransferActivity)
                } else {
                    ensureLogin()
                }
            }

            override fun onError(error: Throwable?) {
                ensureLogin()
            }
        }, bindToLifecycle())
    }

    /**
     * Opens login. Success runs the same loading as an existing session, and failure finishes the
     * page.
     */
    private fun ensureLogin() {
        LoginHelper.startLogin(this, object : LoginRequest {
            override fun onLoginResult(isSuccess: Boolean) {
                if (isSuccess) {
                    loadAfterLogin(this@PhoneTransferActivity)
                } else {
                    // 未登录则关闭当前页面
                    finish()
                }
            }
        })
    }

    /**
     * Loads family members and the MOBILE_RECHARGE product. The replies reach the observers in
     * loadData and observeProductSpu.
     */
    private fun loadAfterLogin(activity: PhoneTransferActivity) {
        activity.phoneTransferViewModel.loadFamilyMembers()
        activity.productDetailVM.loadSpuInfo(2, "MOBILE_RECHARGE")
        activity.observeProductSpu()
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        findViewById<EditText>(R.id.phoneTransferEt).addTextChangedListener(object : TextWatcher {
            // Reads the trimmed field instead of s. Because of the length filter, the query fires
            // once 11 characters are present, and the delete button shows whenever any text
            // remains.
            override fun afterTextChanged(s: Editable?) {
                val telephone = findViewById<EditText>(R.id.phoneTransferEt).text.toString().trim()
                // 输入满11位时查询号码信息
                if (11 <= telephone.toString().length) {
                    phoneTransferViewModel.queryPhoneNumInfo(telephone)
                }
                if (telephone.isNotEmpty()) {
                    findViewById<FrameLayout>(R.id.phoneTransferDelete)?.visibility = View.VISIBLE
                } else {
                    findViewById<FrameLayout>(R.id.phoneTransferDelete)?.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The family page is opened with request code 0 and the contacts picker with its helper's
        // code. Both results come back in onActivityResult.
        findViewById<ImageView>(R.id.addressBook).clickWithTrigger { _: ImageView ->
            if (hasFamilyMembers) {
                ARouter.getInstance().build("/pages/transfer/family")
                    .navigation(this, 0)
            } else {
                ReadContactsHelper.readContacts(this)
            }
        }
        findViewById<FrameLayout>(R.id.phoneTransferDelete).clickWithTrigger { _: FrameLayout ->
            findViewById<EditText>(R.id.phoneTransferEt).setText("")
            findViewById<TextView>(R.id.phoneProvider).visibility = View.INVISIBLE
        }
        // Opens the recharge explanation in the web activity, passing the page address as the
        // protocol extra.
        findViewById<ConstraintLayout>(R.id.phoneTransferExplainCl).clickWithTrigger { _: ConstraintLayout ->
            ARouter.getInstance().build("/web/activity")
                .withString(
                    "protocol", "http://cs.m.mall.example/index.html#/h5/static/relenish"
                ).navigation()
        }
        findViewById<Switch>(R.id.phoneBalanceSwitch).setOnCheckedChangeListener { _, isChecked ->
            useBalance = isChecked
            preOrder?.run {
                updateBalanceAndPay(useBalance, this)
            }
        }

        // Routes to the URI in the tapped discount item's router field.
        discountAdapter.itemClickWithTrigger { _: ImageLineAdapter, _: View, position: Int ->
            BizRouterUtil.route(this@PhoneTransferActivity, Uri.parse(discountAdapter.data[position].router), null)
        }
        priceAdapter.setOnItemChildClickListener { _, _, _ ->
            // 展开所有的套餐
            priceAdapter.addData(9, priceNumVos.takeLast(priceNumVos.size - 9))
            priceAdapter.isShowAll = false
            priceAdapter.notifyDataSetChanged()
        }
        priceAdapter.setItemPhoneTransferSelectorListener(object : ItemPhoneTransferSelector {
            override fun onPriceSelected(vo: PriceNumVo) {
                // Each selection starts a fresh pre-order for that one SKU. The reply replaces
                // preOrder, including its coupon choices.
                requestPreOrder(vo.toSkuList())
            }
        })
        // 点击选择红包
        findViewById<LinearLayout>(R.id.discountCouponMoneyLL).clickWithTrigger { _: LinearLayout ->
            if (preOrder != null && !chooseCouponDialog.isAdded) {
                chooseCouponDialog.setOrderNo(preOrder!!.preOrderId)
                chooseCouponDialog.setFirstCoupons(preOrder!!.coupons?.filter {
                    "NOT_USE" == it.couponState && "DEDUCT" == it.couponType
                })
                chooseCouponDialog.setSecondCoupons(preOrder!!.coupons?.filter {
                    "NOT_USE" != it.couponState && "DEDUCT" == it.couponType
                })
                chooseCouponDialog.show(
                    supportFragmentManager, "chooseCoupon"
                )
            }
        }
        findViewById<TextView>(R.id.payBtn).clickWithTrigger { _: TextView ->
            preOrder?.let {
                // Ignored until a pre-order exists, so an order can only be placed against a
                // priced pre-order.
                submitOrder(it, payTypeBinder.currentSelectType)
            }
        }

        // Runs on each pay-type change and relabels the button with the type name plus the current
        // payAmount.
        payTypeBinder.onSelectListener = { payType ->
            // 设置金额
            findViewById<LinearLayout>(R.id.payWay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.payBtn).text = PayHelper.getPayTypeName(payType).plus(
                MoneyUtil.formatFenToYuan(payAmount)
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateBalanceAndPay(useBalance: Boolean, data: BuyPreOrderDTO) {
        // Pay types are refreshed from each pre-order before the button text reads
        // currentSelectType.
        payTypeBinder.refreshPayTypes(data.supportPaymentChannels)
        // 会员取会员总价, 否则取总价
        val originalPrice = if (isMember) data.memberSumPrice else data.sumPrice
        // 可抵扣余额不超过总价
        val availableBalance = if (originalPrice < data.accountBalance) {
            originalPrice
        } else {
            data.accountBalance
        }
        // 账户余额
        val balance = data.accountBalance
        // Reads the field, not data. Both callers pass the same object, because handlePreOrder
        // assigns preOrder before calling this method.
        if (preOrder != null && preOrder!!.canUseAccountBalance == true) {
            findViewById<ConstraintLayout>(R.id.phoneBalanceVG).visibility = View.VISIBLE
            // A zero balance shows a fixed notice in place of the switch. A non-zero balance shows
            // the total and the deductible amount, the latter in red HTML font.
            if (balance == 0L) {
                findViewById<TextView>(R.id.phoneBalanceVGBalanceDesc).text =
                    "家庭账户余额为0"
                findViewById<TextView>(R.id.phoneBalanceNoBalance).visibility = View.VISIBLE
                findViewById<Switch>(R.id.phoneBalanceSwitch).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.phoneBalanceNoBalance).visibility = View.GONE
                findViewById<Switch>(R.id.phoneBalanceSwitch).visibility = View.VISIBLE
                findViewById<TextView>(R.id.phoneBalanceVGBalanceDesc).text =
                    HtmlFont.toSpanned(
                        baseContext,
                        StringBuilder("家庭账户共").append(MoneyUtil.formatFenToYuanBoxed(balance))
                            .append("，可抵扣<font color='#E63232'>").append(
                                MoneyUtil.formatFenToYuan(availableBalance)
                            ).append("</font>").toString()
                    )
            }
        } else {
            findViewById<ConstraintLayout>(R.id.phoneBalanceVG).visibility = View.GONE
        }
        // balanceDeduct never exceeds the chosen price, so payAmount stays at or above zero when
        // the amounts are non-negative.
        if (isMember) {
            if (useBalance) {
                balanceDeduct = availableBalance
                payAmount = data.memberSumPrice - balanceDeduct
            } else {
                balanceDeduct = 0L
                payAmount = data.memberSumPrice
            }
        } else {
            if (useBalance) {
                balanceDeduct = availableBalance
                payAmount = data.sumPrice - balanceDeduct
            } else {
                balanceDeduct = 0L
                payAmount = data.sumPrice
            }
        }

        if (0L == payAmount) {// 当支付金额为0 隐藏支付方式
            findViewById<LinearLayout>(R.id.payWay).visibility = View.GONE
            findViewById<TextView>(R.id.payBtn).text = "提交订单"
        } else {
            findViewById<LinearLayout>(R.id.payWay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.payBtn).text =
                PayHelper.getPayTypeName(payTypeBinder.currentSelectType).plus(
                    MoneyUtil.formatFenToYuan(payAmount)
                )
        }
    }

    /**
     * 处理预下单结果
     */
    @SuppressLint("SetTextI18n")
    private fun handlePreOrder(observable: Observable<HGBaseDTO<BuyPreOrderDTO>>) {
        observable.compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.ioMain())
            .compose(bindToLifecycle())
            .subscribe(object : HGDefaultObserver<BuyPreOrderDTO>() {
                override fun onSuccess(data: BuyPreOrderDTO) {
                    // 保存预下单后的信息
                    preOrder = data

                    // preOrder is set just above, before updateBalanceAndPay, which reads
                    // preOrder.canUseAccountBalance.
                    showCouponSummary(data)
                    // 根据是否使用余额 更新页面信息
                    updateBalanceAndPay(useBalance, data)
                }

                override fun showError(
                    errorMessage: String?,
                    shouldIntercept: Boolean,
                    e: Throwable?
                ) {
                    DealOrderHelper.dealPreOrder(
                        true,
                        this@PhoneTransferActivity,
                        errorMessage,
                        e,
                        limitBuyDialog
                    )
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_transfer
    }

    /**
     * resultCode is not checked in either branch. fillPhoneNumber drops a null or empty number,
     * which covers a cancelled pick with no data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> {
                if (null != data) {
                    // Request code 0 matches the family page opened from the address book button,
                    // which returns the number in the phoneNum extra.
                    fillPhoneNumber(data.getStringExtra("phoneNum"))
                }
            }
            ReadContactsHelper.REQUEST_CODE_READ_CONTACTS -> {
                fillPhoneNumber(ReadContactsHelper.getPhoneNumber(this, data))
            }
            else -> {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun fillPhoneNumber(phoneNum: String?) {
        if (phoneNum.isNullOrEmpty()) {
            return
        }
        // 号码超过11位视为无效
        if (phoneNum.length > 11) {
            ToastUtils.showCenterToast(this, "获取错误号码")
            return
        }
        findViewById<EditText>(R.id.phoneTransferEt).setText(phoneNum)
        findViewById<EditText>(R.id.phoneTransferEt).setSelection(phoneNum.length)
    }

    /**
     * getAvailableSkus returning null or an empty list leaves the current options untouched.
     * Otherwise the options are rebuilt and a pre-order is requested for the first one.
     */
    private fun observeProductSpu() {
        productDetailVM.spuResponse.observe(this, Observer {
            val skus = getAvailableSkus(it) ?: return@Observer

            if (skus.isEmpty()) {
                return@Observer
            }
            val attrValueMap = buildSaleAttrMap(it)

            // 套餐售价
            priceNumVos.clear()
            priceNumVos.addAll(skus.mapIndexed { i, _ ->
                var price = ""
                // The label is the value name of the last map entry whose id appears in the SKU's
                // attribute values, taken in insertion order. Example: for the map {101 to A, 102
                // to B} and a SKU listing 102, the label is B. A SKU with no match keeps an empty
                // label.
                for ((key, value) in attrValueMap) {
                    if (skus[i].saleAttrValueList.contains(key)) {
                        price = value
                    }
                }
                // Each option orders quantity 1 of its SKU with the SKU's promo id, if any, and
                // carries the SKU style price for display.
                PriceNumVo(
                    PhoneSkuListDto(skus[i].promo?.promoId, 1, skus[i].skuId),
                    price,
                    skus[i].skuStyle?.price?.price
                )
            })
            // Over nine options, only the first nine are shown and isShowAll turns on the expand
            // control handled in initListener.
            if (priceNumVos.size > 9) {
                priceAdapter.isShowAll = true
                priceAdapter.setNewData(priceNumVos.take(9))
            } else {
                priceAdapter.isShowAll = false
                priceAdapter.setNewData(priceNumVos)
            }

            // 默认用第一个套餐预下单
            if (priceNumVos.isNotEmpty()) {
                requestPreOrder(priceNumVos[0].toSkuList())
            }
        })
    }

    /**
     * Maps each attribute value id to its name across the sale attributes coded
     * MOBILE_RECHARGE_VALUE. A repeated id keeps the later name, and the capacity of 4 is only an
     * initial size.
     */
    private fun buildSaleAttrMap(product: ProductDetailResponseDTO.SpuBean): LinkedHashMap<Int, String> {
        val attrValueMap = LinkedHashMap<Int, String>(4)
        val productIdentityList = product.saleAttrList.filter {
            "MOBILE_RECHARGE_VALUE" == it.code
        }
        productIdentityList.forEach {
            it.attrValueList.forEach { bean ->
                attrValueMap[bean.attrValueId] = bean.attrValueName
            }
        }
        return attrValueMap
    }

    /**
     * Returns null when the product or its SKU list is missing. Otherwise it keeps only SKUs with
     * goodType 2 and state 5, and the result may be empty.
     */
    private fun getAvailableSkus(product: ProductDetailResponseDTO.SpuBean?): List<ProductDetailResponseDTO.SpuBean.SkuListBean>? {
        if (null == product || product.skuList.isNullOrEmpty()) {
            return null
        }

        return product.skuList.filterTo(ArrayList()) {
            it.goodType != null && 2 == it.goodType
                    && it.state != null && 5 == (it.state)
        }
    }

    /**
     * Wraps the chosen SKUs in a pre-order request tagged FROM_SKU_PAGE and routes the reply
     * through handlePreOrder.
     */
    private fun requestPreOrder(skuLists: ArrayList<SkuListBean>) {
        val buyPreOrderRequestDTO =
            BuyPreOrderRequestDTO(null, skuLists, "FROM_SKU_PAGE")
        handlePreOrder(settlementApi!!.createPreOrder(buyPreOrderRequestDTO))
    }

    private fun showCouponSummary(data: BuyPreOrderDTO) {
        // A non-zero deduction shows as a minus sign plus the formatted amount. Otherwise the
        // label counts the coupons that are NOT_USE, DEDUCT and not UNABLE; for example, three
        // such coupons show 3张可用, and zero shows 无可用红包.
        if (data.couponDeductAmount != null && 0L != (data.couponDeductAmount)) {
            findViewById<TextView>(R.id.discountCouponMoney).text =
                StringBuilder().append('-').append(
                    MoneyUtil.formatFenToYuan(data.couponDeductAmount ?: 0L)
                ).toString()
        } else {
            // 未抵扣时展示可用红包张数
            val count = if (data.coupons.isNullOrEmpty()) {
                0
            } else {
                data.coupons!!.filterTo(ArrayList()) {
                    "NOT_USE" == it.couponState && "UNABLE" != it.checkType && "DEDUCT" == it.couponType
                }.size
            }
            if (0 == count) {
                findViewById<TextView>(R.id.discountCouponMoney).text = "无可用红包"
            } else {
                findViewById<TextView>(R.id.discountCouponMoney).text =
                    StringBuilder().append(
                        count
                    ).append("张可用").toString()
            }
        }
    }

    /**
     * Copies the option's promotion, quantity and SKU id into a new SkuListBean inside a
     * one-element list, the shape the pre-order request takes.
     */
    private fun PriceNumVo.toSkuList(): ArrayList<SkuListBean> {
        val skuLists = ArrayList<SkuListBean>()
        skuLists.add(SkuListBean().run {
            promotionId = this@toSkuList.skuListBean.promotionId
            quantity = this@toSkuList.skuListBean.quantity
            skuId = this@toSkuList.skuListBean.skuId
            this
        })
        return skuLists
    }

    /**
     * An unknown pay type returns before any check or request. The number must be non-empty and
     * pass StringUtils.isPhoneNumber. The order then carries the pre-order id, balanceDeduct and
     * the number.
     */
    private fun submitOrder(preOrderRequest: BuyPreOrderDTO, currentSelectType: String) {
        val appId = when (currentSelectType) {
            "alipay" -> {
                Constants.ALIPAY_APP_ID
            }
            "wechat" -> {
                "YOUR_WECHAT_APP_ID"
            }
            "cmb" -> {
                Constants.CMB_APP_ID
            }
            else -> {
                return
            }
        }
        // 获取手机号
        val phoneNum = findViewById<EditText>(R.id.phoneTransferEt).text.toString().trim()
        if (phoneNum.isEmpty()) {
            ToastUtils.showCenterToast(this, "请输入手机号码")
            return
        }
        if (!StringUtils.isPhoneNumber(phoneNum)) {
            ToastUtils.showCenterToast(this, "请输入有效的手机号码")
            return
        }
        val buyOrderRequestDTO = BuyOrderRequestDTO(
            "",
            appId,
            false,
            false,
            currentSelectType,
            preOrderRequest.preOrderId,
            balanceDeduct,
            null,
            phoneNum,
            null
        )

        // Success stores buyOrder, which navigateToPayments and handlePayMessage both read. A zero
        // payment skips the payment SDK and opens the payments page. Any other amount goes to
        // payHelper with the selected type.
        settlementApi!!.createBuyOrder(buyOrderRequestDTO)
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.ioMain())
            .compose(bindToLifecycle())
            .subscribe(object : HGDefaultObserver<BuyOrderResponseDTO>() {
                override fun onSuccess(data: BuyOrderResponseDTO) {
                    buyOrder = data
                    // 缓存输入手机号
                    SPApi.app().run {
                        // The number is cached only after the order is created. loadData shows it
                        // on the next visit.
                        transferMobile = phoneNum
                    }
                    if (data.paymentAmount == 0L) {
                        navigateToPayments()
                        finish()
                    } else {
                        payHelper.pay(payTypeBinder.currentSelectType, data)
                    }
                    // 销售数据统计
                    GIOHelper.trackPreOrderSettlement(data, preOrderRequest)
                }

                override fun showError(
                    errorMessage: String?,
                    shouldIntercept: Boolean,
                    e: Throwable?
                ) {
                    DealOrderHelper.dealPreOrder(
                        false,
                        this@PhoneTransferActivity,
                        errorMessage,
                        e,
                        limitBuyDialog
                    )
                }
            })
    }

    /**
     * Uses buyOrder!!, so it may only run after a buy order succeeds. Both call paths meet that
     * condition.
     */
    private fun navigateToPayments() {
        ARouter.getInstance().build("/pay/payments")
            .withLong(
                "FROM_SETTLEMENT_ORDER_NO_KEY",
                buyOrder!!.orderNo
            ).withString(
                "FROM_SETTLEMENT_PRE_ORDER_ID_KEY",
                buyOrder!!.prepayId
            ).navigation()
    }

    override fun handlePayMessage(message: PayMessage) {
        // Codes 0 and -3 open the payments page, and -4 and -2 open the checkout counter with the
        // order number. Each of these closes this page, while any other code leaves it open.
        when (message.code) {
            0 -> {
                navigateToPayments()
                finish()
            }
            -4, -2 -> {
                ARouter.getInstance().build("/pay/checkout/counter")
                    .withLong("FROM_SETTLEMENT_ORDER_NO_KEY", buyOrder!!.orderNo)
                    .navigation()
                finish()
            }
            -3 -> {
                navigateToPayments()
                finish()
            }
            else -> {}
        }
    }
}
