/*
 * Lets a signed-in user choose a membership card, get a pre-order from the settlement service,
 * optionally deduct family account balance, and then place and pay for the order. loadData makes
 * sure the user is logged in, then checkMembershipAndLoad and loadMemberCardData fetch the cards.
 * The cards become navigator tabs, and the first card is pre-ordered straight away. Each pre-order
 * result goes through updatePaymentView, which sets totalPrice and useBalance and the button text.
 * The pay button runs checkAndPay and then submitOrder, which either opens the payments screen for
 * a zero amount or hands off to payHelper. handlePayMessage finishes the flow once payment reports
 * back.
 */
package com.selravik.member

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.comm.sp.SPApi
import com.selravik.app.comm.util.DealOrderHelper
import com.selravik.app.event.pay.PayMessage
import com.selravik.app.pay.PayComponentActivity
import com.selravik.app.pay.PayHelper
import com.selravik.app.pay.PayTypeBinder
import com.selravik.app.settlement.api.SettlementInterface
import com.selravik.app.settlement.dto.request.BuyOrderRequestDTO
import com.selravik.app.settlement.dto.request.BuyPreOrderRequestDTO
import com.selravik.app.settlement.dto.request.SkuListBean
import com.selravik.app.settlement.dto.response.BuyOrderResponseDTO
import com.selravik.app.settlement.dto.response.BuyPreOrderDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGApiException
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.LoadingView
import com.selravik.commonlib.ui.LoginHelper
import com.selravik.commonlib.ui.LoginRequest
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.LoadingDialogUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.NumberUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.html.HtmlFont
import com.selravik.commonlib.view.PriceUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.gio.GIOHelper
import com.selravik.member.adapter.OpenActivityBinder
import com.selravik.member.api.MemberShipService
import com.selravik.member.vm.MemberVM
import kotlinx.android.synthetic.main.activity_open_member.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * ARouter registers this path, so other screens open this activity by route string rather than by
 * class.
 */
@Route(path = "/pages/buy-family-member/buy-family-member")
class OpenMemberActivity : PayComponentActivity(), LoadingView {

   /**
    * Set in checkMembershipAndLoad; updatePaymentView uses it to choose memberSumPrice over
    * sumPrice as the base price.
    */
   private  var isMember = false
   private var isMemberVersion1 = false
   /**
    * Holds the latest successful pre-order and stays null until then. While it is null, the pay
    * button and the balance switch do nothing beyond storing state.
    */
   private var preOrderDTO: BuyPreOrderDTO? = null
   private lateinit var userManager: UserManager
   private var memberCardData: OpenMemVO? = null
   /**
    * Balance amount that submitOrder sends as the deduction; it is 0 whenever the switch is off or
    * balance cannot be used.
    */
   private var useBalance = 0L
   /**
    * Last switch position, kept so that a pre-order arriving after a card change still applies the
    * user's balance choice.
    */
   private var isChecked = false
   /**
    * Card currently chosen. It is the first card on load and changes on tab selection; its sku and
    * promotion build the pre-order, and its activityVO supplies the reward options.
    */
   var selectedMemberCard: MemberShipNewResponseVO? = null
   private lateinit var payTypeBinder: PayTypeBinder
   private lateinit var openActivityBinder: OpenActivityBinder
   /**
    * Amount left to pay after any balance deduction; it can be read outside the class, but only
    * updatePaymentView writes it.
    */
   var totalPrice = 0L
       private set
   /**
    * Filled only when createBuyOrder succeeds; navigateToPayment dereferences it with !!, so it
    * must not run before that.
    */
   private var orderDTO: BuyOrderResponseDTO? = null
   /**
    * Sent to MemberVM.getMemberShipData to pick which card set to load.
    */
   private var vipType = "3"
   private val settlementInterface: SettlementInterface = ApiServiceProvider.getService(SettlementInterface::class.java)
   /**
    * Activity-scoped ViewModel from the viewModels delegate, so its LiveData survives
    * configuration changes.
    */
   private val memberVM by viewModels<MemberVM>()

    override fun getLayoutId()= R.layout.activity_open_member

    override fun hideLoading() {
        LoadingDialogUtil.dismiss()
    }

    override fun showLoading() {
        LoadingDialogUtil.show(this,null)
    }

    override fun initView() {
        titleView.setTitle("购买家庭会员")
        val memberShipService = ApiServiceProvider.getService(MemberShipService::class.java)
        // Stored in SPApi because the order-tracking call in submitOrder reads utm back from
        // there, not from the intent.
        SPApi.app().utm = intent.getStringExtra("utm")
        userManager = BaseApplication.getInstance().applicationComponent.userManager()
        // A missing extra keeps the same default of "3" that the field starts with.
        vipType = intent.getStringExtra("vip") ?: "3"
        openMemberPayProtocol.text = HtmlFont.toSpanned(this,"开通即视为同意《<font color = '#333333'>示例会员服务协议</font>》")
        // bindToLifecycle ties the binder's work to this activity's lifecycle.
        payTypeBinder = PayTypeBinder(openMemberPayWay,bindToLifecycle()).apply {
            // Fires when the user picks a pay type. It relabels the button with that type's name
            // followed by the current totalPrice, and does so only once a card exists.
            onSelectListener = {
                if (selectedMemberCard != null) {
                    // Falls back to a generic label when PayHelper has no name for the type.
                    val name = PayHelper.getPayTypeName(it)?:"支付"
                    openMemberPayMoneyTv.text = name + MoneyUtil.formatMoney(totalPrice)
                }
            }
        }
        // Shows the reward options of the selected card inside flowOpenActivity;
        // refreshActivitySection feeds it data.
        openActivityBinder = OpenActivityBinder(flowOpenActivity)
    }

    override fun initListener() {
        // Opens the service agreement from a bundled asset file through the web page route.
        openMemberPayProtocol.clickWithTrigger {
            ARouter.getInstance().build("/web/activity")
                .withString("protocol", "file:////android_asset/selravik_vipservice.html")
                .withString("title", "会员服务协议")
                .navigation()
        }

        // A tap is silently ignored until a pre-order exists and a non-empty pay type has been
        // chosen.
        openMemberPayMoneyTv.clickWithTrigger {
            val preOrder = preOrderDTO
            if (preOrder != null) {
                val type = payTypeBinder.currentSelectType
                if (type != null && type.isNotEmpty()) {
                    checkAndPay(preOrder, type)
                }
            }
        }
        openMemFamilyBalanceSwitch.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(v: CompoundButton?, isChe: Boolean) {
                // The state is saved even without a pre-order, so the first pre-order result
                // honours it.
                isChecked = isChe
                // With no pre-order yet, there are no prices to recompute.
                val order = preOrderDTO ?: return
                updatePaymentView(isChecked, order)
            }
        })
    }

    /**
     * Shows the loading dialog, then asks UserManager for the user. A result code of 2 with a
     * non-null user counts as logged in. Any other result starts the login screen: a successful
     * login continues loading, and anything else closes this activity. API errors show their
     * message, other errors are logged, and the screen stays open in both cases.
     */
    override fun loadData() {
        showLoading()
        userManager.fetchUserWithLogin(object : UserManager.OnLoginCallback {
            override fun onResult(arg: Int, arg1: User?) {
                hideLoading()
                if (2 == arg && arg1 != null) {
                    checkMembershipAndLoad()
                } else {
                    LoginHelper.startLogin(
                        this@OpenMemberActivity,
                        object : LoginRequest {
                            override fun onLoginResult(arg: Boolean) {
                                // Only an explicit true continues; a false result closes the
                                // screen, because nothing here works without a user.
                                if (arg==true) {
                                    checkMembershipAndLoad()
                                } else {
                                    finish()
                                }
                            }
                        }
                    )
                }
            }

            override fun onError(arg: Throwable?) {
                hideLoading()
                if (arg is HGApiException) {
                    ToastUtils.showCenterToast(this@OpenMemberActivity, arg.errMsg)
                }else {
                    HGLog.errorWithStack("","",arg)
                }
            }
        },bindToLifecycle())
    }

    private fun checkMembershipAndLoad() {
        // Both flags are read fresh from UserManager, because the login above may just have
        // changed them.
        isMember = userManager.isMember
        isMemberVersion1 = userManager.isMemberVersion1
        if (isMemberVersion1 && userManager.user != null && userManager.user.memberType != null)
        {
            // memberType is compared through toString, so its text form must be exactly "1" or "2"
            // to trigger the toast and finish.
            if(userManager.user.memberType.toString()=="2")
            {
                ToastUtils.showCenterToast(this, "您已经是会员了")
                finish()
            }
            else if(userManager.user.memberType.toString()=="1"){
                ToastUtils.showCenterToast(this, "您已经是会员了")
                finish()
            }
        }
        loadMemberCardData()
    }

    /**
     * Starts the fetch, then observes the result. Each emission rebuilds memberCardData and the
     * tabs, selects the first card again and requests a new pre-order for it.
     */
    private fun loadMemberCardData() {
        memberVM.getMemberShipData(vipType)
        memberVM.memberShipNewResponseDTO.observe(this@OpenMemberActivity, Observer {
            // A null emission is ignored, so the cards already shown stay in place.
            if (it == null) return@Observer
            memberCardData = OpenMemVO().apply {
                memberCards = if (it.data != null) {
                    it.data?.map {
                        // A card shows promoPrice whenever it differs from price: price 199 with
                        // promoPrice 159 gives 159, while equal values keep price. avgPrice
                        // follows the same choice.
                        MemberShipNewResponseVO(
                            price = if (it.price == it.promoPrice) it.price else it.promoPrice,
                            avgPrice = if (it.price == it.promoPrice) it.avgPrice else it.avgPromoPrice,
                            months = it.months,
                            type = when (it.months) {
                                // The month count sets type and name: 12 gives 1, 3 gives 2, 1
                                // gives 3. Any other count, such as 6, falls to type 1 and the
                                // 12-month name.
                                12 -> 1
                                3 -> 2
                                1 -> 3
                                else -> 1
                            },
                            skuId = it.skuId,
                            tag = it.tag,
                            name = when (it.months) {
                                12 -> "年卡"
                                3 -> "季卡"
                                1 -> "月卡"
                                else -> "年卡"
                            },
                            promotionId = it.promotionId,
                            activityVO = it.activityVO
                        )
                    }
                } else null
            }

            // Must run after memberCardData is assigned, because the navigator adapter reads that
            // field for its count and its tabs.
            initMemberCards()

            val cards = memberCardData?.memberCards
            // With a null or empty list, no card is selected and no pre-order is made, so the
            // payment area keeps its previous state.
            if (cards.isNullOrEmpty().not()) {
                selectedMemberCard = cards!![0]

                // The first card is pre-ordered and its rewards shown before the user taps
                // anything.
                requestPreOrder(buildSkuList(cards[0]))
                refreshActivitySection()
            }

        })

    }

    private fun initMemberCards() {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode is off, so the tabs keep their own widths instead of being stretched to fill
        // the bar.
        commonNavigator.setAdjustMode(false)

            commonNavigator.setAdapter(object: CommonNavigatorAdapter() {

            override fun getCount():Int{
                // Zero tabs when no data has loaded yet.
                return memberCardData?.memberCards?.size ?: 0
            }

             override fun getTitleView(source: Context, i: Int): IPagerTitleView {
                 // The !! relies on getCount returning a positive size only once memberCardData
                 // and its list exist.
                 val data = memberCardData!!
                 val memberships = data.memberCards!!
                 val commonPagerTitleView = CommonPagerTitleView(source)
                 // Inflating with a null parent means the layout params of the item's root in XML
                 // are not applied.
                 val customView: View =
                     LayoutInflater.from(source).inflate(R.layout.item_member_card_layout, null)

                 val ivMoneyTag: ImageView = customView.findViewById(R.id.memberCarItemMoneyTagIv)
                 val mCarItemLl: LinearLayout = customView.findViewById(R.id.memberCarItemLl)
                 val mCarItemType: TextView = customView.findViewById(R.id.memberCarItemType)
                 val mCarItemMoney: TextView = customView.findViewById(R.id.memberCarItemMoney)
                 val mCarItemMoneyOriginal: TextView =
                     customView.findViewById(R.id.memberCarItemMoneyOriginal)
                 // Dims the per-month line relative to the main price.
                 mCarItemMoneyOriginal.alpha = 0.5F

                 val membership: MemberShipNewResponseVO = memberships[i]
                 val imgUrl = membership.activityVO?.imgUrl
                 // The tag image appears only when the card's activity has a non-empty image URL.
                 if (imgUrl.isNullOrEmpty().not()) {
                     ivMoneyTag.setVisible(true)
                     val params = ivMoneyTag.layoutParams
                     // The size is parsed from the URL and halved after dp conversion: a parsed
                     // 120x40 becomes dp2px(120)/2 by dp2px(40)/2. If nothing can be parsed, the
                     // image wraps its content.
                     val size = PicUrlParse.parseImageSize(membership.activityVO?.imgUrl)
                     if (size != null) {
                         params.width = DpUtil.dp2px(this@OpenMemberActivity, size.width.toFloat()) / 2
                         params.height = DpUtil.dp2px(this@OpenMemberActivity, size.height.toFloat()) / 2
                     } else {
                         params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                         params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                     }
                     ivMoneyTag.layoutParams = params

                     val builder = ImageLoaderOptions.Builder(
                         ivMoneyTag,
                         membership.activityVO?.imgUrl ?: ""
                     )
                     HGImageLoaderManager.load(builder.setKeepAspect().build())
                 } else {
                     ivMoneyTag.setVisible(false)
                 }

                 // The label comes from the month count, e.g. 3 gives "3个月". name is not used
                 // here.
                 mCarItemType.text = membership.months.toString() + "个月"
                 // A null price is shown as 0.
                 PriceUtils.setPriceWithPrefix(
                     mCarItemMoney,
                     membership.price ?: 0L,
                     "",
                     0.5F,
                     0.5F
                 )

                 // Without avgPrice the per-month line is hidden; otherwise it shows the formatted
                 // amount followed by a per-month suffix.
                 if (membership.avgPrice == null) {
                     mCarItemMoneyOriginal.setVisible(false)
                 } else {
                     mCarItemMoneyOriginal.setVisible(true)
                     val original = SpannableStringBuilder("")
                     original.append(MoneyUtil.formatMoney(membership.avgPrice ?: 0L)).append("/月")
                     mCarItemMoneyOriginal.text = original
                 }

                 commonPagerTitleView.setContentView(customView)
                 // Only the background changes between the two states, because both set the same
                 // text colours. onSelected also moves selectedMemberCard to this tab's card.
                 commonPagerTitleView.setOnPagerTitleChangeListener(
                     object : CommonPagerTitleView.OnPagerTitleChangeListener {
                         override fun onDeselected(i: Int, i11: Int) {
                             mCarItemLl.background = ContextCompat.getDrawable(source, R.drawable.shape_stoke_yellow_radius_6)
                             mCarItemType.setTextColor(ContextCompat.getColor(source, R.color.color_333333))
                             mCarItemMoney.setTextColor(ContextCompat.getColor(source, R.color.theme_color))
                             mCarItemMoneyOriginal.setTextColor(ContextCompat.getColor(source, R.color.color_888888))
                         }

                         override fun onSelected(i: Int, i11: Int) {
                             mCarItemLl.background = ContextCompat.getDrawable(source, R.drawable.open_member_bg)
                             mCarItemType.setTextColor(ContextCompat.getColor(source, R.color.color_333333))
                             mCarItemMoney.setTextColor(ContextCompat.getColor(source, R.color.theme_color))
                             mCarItemMoneyOriginal.setTextColor(ContextCompat.getColor(source, R.color.color_888888))
                             // Selecting a tab here changes the card but not the pre-order; the
                             // click listener below requests the new pre-order.
                             selectedMemberCard = memberships[i]
                         }

                         override fun onEnter(v: Int, v11: Int, v2: Float, v12: Boolean) {}

                         override fun onLeave(v: Int, v11: Int, v2: Float, v12: Boolean) {}
                     })
                 // onPageSelected comes first because the lines after it read selectedMemberCard,
                 // which the onSelected callback sets.
                 commonPagerTitleView.setOnClickListener {
                     openMemberList.onPageSelected(i)

                     if (selectedMemberCard != null) {
                         refreshActivitySection()
                         requestPreOrder(buildSkuList(selectedMemberCard!!))
                     }
                 }
                 return commonPagerTitleView
             }

            override fun getIndicator(context: Context?): IPagerIndicator? {
               // No indicator is drawn; the background swap alone marks the selected tab.
               return null
            }
        })


        openMemberList.setNavigator(commonNavigator)

    }

    /**
     * Hides the activity section and its divider when the selected card has no activityVO. When
     * issueAll is true, the rule text is empty and the binder is read-only. Otherwise the text
     * limits the choice to maxSelected items, so maxSelected 2 reads as choosing only 2, and the
     * binder gets the same limit.
     */
    internal fun refreshActivitySection(){
        selectedMemberCard?.apply {
            val activityVO = this.activityVO
            if(activityVO==null){
                openActivityContainer.visibility = View.GONE
                dividerActivity.visibility = View.GONE
            }else{
                openActivityContainer.visibility = View.VISIBLE
                dividerActivity.visibility = View.VISIBLE

                val rule: String = if (activityVO.issueAll) {
                    ""
                } else {
                    StringBuilder("以下奖励仅可选择").append(NumberUtil.formatNumber(activityVO.maxSelected))
                        .append('项')
                        .toString()
                }

                tvActivityRule.text = rule
                openActivityBinder.readOnly = activityVO.issueAll
                openActivityBinder.limit = activityVO.maxSelected
                // The binder receives the card's own reward list; submitOrder later reads the
                // checked flags on these same items.
                openActivityBinder.setNewData(activityVO.rewardVOList)

            }
        }
    }
    /**
     * 创建预支付订单
     */
    private fun requestPreOrder(skuListBeans: List<SkuListBean>) {
        // type marks the pre-order as coming from a SKU page. location is left null.
        val request = BuyPreOrderRequestDTO(
            location = null,
            skuList = skuListBeans,
            type = "FROM_SKU_PAGE"
        )
        // handleHGResult unwraps the service result, and applySchedulers sets the threading.
        // bindToLifecycle drops the result once the activity ends. On success the new pre-order
        // replaces the old one, and the payment view is recomputed with the saved switch state.
        settlementInterface.createPreOrder(request)
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : HGDefaultObserver<BuyPreOrderDTO>() {
                override fun onSuccess(data: BuyPreOrderDTO) {
                    preOrderDTO = data
                    updatePaymentView(isChecked, preOrderDTO!!)
                }

                override fun showError(msg: String?, isNetError: Boolean, e: Throwable?) {
                    // The true flag marks this as a pre-order failure; submitOrder passes false
                    // for the same helper.
                    DealOrderHelper.dealPreOrder(true, this@OpenMemberActivity, msg, e, null)
                }
            })
    }

    /**
     * An order always carries a single line with quantity 1 for the card's sku and promotion.
     */
    private fun buildSkuList(card: MemberShipNewResponseVO): ArrayList<SkuListBean> {
        val list = ArrayList<SkuListBean>()
        val skuListBean = SkuListBean()
        skuListBean.promotionId = card.promotionId
        skuListBean.quantity = 1
        skuListBean.skuId = card.skuId
        list.add(skuListBean)
        return list
    }

    private fun submitOrder(preOrderDTO: BuyPreOrderDTO, type: String) {
        // Maps the pay channel to an app id; an unknown channel returns before any request is
        // sent.
        val source:String = when (type) {
            "alipay" -> Constants.alipayAppId
            "wechat" -> "WECHAT_APP_ID"
            "cmb" -> Constants.CMB_APP_ID
            else -> return
        }
        // Sends the ids of checked rewards, skipping null ids; this is null when the card has no
        // activity or rewards.
        val rewardList =
            selectedMemberCard?.activityVO?.rewardVOList?.filter { it.checked }
                ?.mapNotNull { it.id }

        // accountBalanceDeductAmount is the useBalance set by the last updatePaymentView call, so
        // it matches the total shown on the button.
        val dto = BuyOrderRequestDTO(
            addressId = "",
            appId = source,
            joinMembership = false,
            upgradeExpressChannel = false,
            paymentChannel = type,
            preOrderId = preOrderDTO.preOrderId,
            accountBalanceDeductAmount = useBalance,
            orderInvoiceVO = null,
            rechargeMobile = null,
            userComments = null,
            membershipRewardIds = rewardList
        )

        // On success the order is stored first, because navigateToPayment reads it. A zero payment
        // amount goes straight to the payments screen and closes this one. Any other amount goes
        // to payHelper with the selected channel, and its outcome returns through
        // handlePayMessage.
        settlementInterface.createBuyOrder(dto)
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : HGDefaultObserver<BuyOrderResponseDTO>() {
                override fun onSuccess(dto: BuyOrderResponseDTO) {
                    orderDTO = dto
                    //如果0元
                    if (dto.paymentAmount == 0L) {
                        navigateToPayment()
                        finish()
                    } else {
                        payHelper.pay(payTypeBinder.currentSelectType, dto)
                    }
                    // Tracking sits in its own try block so that a failure there cannot affect the
                    // order flow; it reports a quantity of 1.
                    try {
                        //新建订单完成后调用gio
                        GIOHelper.trackCreateOrder(
                            dto.orderNo.toString(),
                            dto.paymentAmount, 1, false,
                            SPApi.app().utm
                        )
                    } catch (ex: Exception) {

                    }
                }

                override fun showError(msg: String?, isNetError: Boolean, e: Throwable?) {
                    DealOrderHelper.dealPreOrder(false, this@OpenMemberActivity, msg, e, null)
                }
            })
    }

    /**
     * Orders go through only when the user's mobile matches the pattern in StringUtils. Otherwise
     * a dialog offers the phone-binding route. A null user does nothing.
     */
    private fun checkAndPay(preOrderDTO: BuyPreOrderDTO, type: String) {
        try {
            val user = userManager.user
            if (user != null) {
                if (StringUtils.isRegexMatched(user.mobile)) {
                    submitOrder(preOrderDTO, type)
                } else {
                    DialogManager.showConfirmDialog(
                        this, "绑定手机号", "必须绑定手机号才能下单", "去绑定",
                        View.OnClickListener {
                            ARouter.getInstance().build("/user/modify_phone").navigation()
                        },
                        "取消",
                        null
                    )
                }
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Refreshes the allowed pay channels, then picks the base price from the membership flag. The
     * deductible balance is capped at that price, and the switch is forced off when balance cannot
     * be used. From these it sets useBalance and totalPrice and updates the balance row and the
     * pay button.
     */
    private fun updatePaymentView(
        check: Boolean,
        data: BuyPreOrderDTO
    ) {
        payTypeBinder.refreshPayTypes(data.supportPaymentChannels)

        val members = if (isMember) data.memberSumPrice else data.sumPrice
        var bal = data.accountBalance
        // Example: a price of 19900 with balance 50000 caps bal at 19900; with the switch on,
        // totalPrice becomes 0.
        if (members < bal) bal = members
        var isCecked = check
        if (data.canUseAccountBalance == false) {
            isCecked = false
        }
        val remainingBalance = data.accountBalance

        // This reads the stored preOrderDTO rather than data; both callers pass that same object.
        if ((preOrderDTO?.canUseAccountBalance==true)){
            openMemFamilyBalanceVG.visibility = View.VISIBLE
            // A zero balance shows a fixed message and hides the switch, so the user cannot turn
            // it on.
            if (remainingBalance==0L){
                openMemFamilyBalanceDesc.text = "家庭账户余额为0"
                openMemFamilyBalanceNoBalance.visibility = View.VISIBLE
                openMemFamilyBalanceSwitch.visibility = View.GONE
            }else{
                openMemFamilyBalanceSwitch.visibility = View.VISIBLE
                openMemFamilyBalanceNoBalance.visibility = View.GONE
                openMemFamilyBalanceDesc.text = HtmlFont.toSpanned(this,
                        StringBuilder().append("家庭账户共")
                            .append(MoneyUtil.formatNullableMoney(remainingBalance)).append(",可抵扣<font color='#E63232'>")
                            .append(MoneyUtil.formatMoney(bal)).append("</font>").toString()
                )

            }
        }else{
            openMemFamilyBalanceVG.visibility = View.GONE
        }


        // useBalance is what submitOrder later sends as accountBalanceDeductAmount. It must be recomputed
        // here together with totalPrice, or the two drift apart.
        if (isCecked) {
            useBalance = bal
            totalPrice = members - bal
        } else {
            useBalance = 0L
            totalPrice = members
        }

        // When nothing is left to pay, the channel choices are hidden and the button only submits
        // the order.
        if (totalPrice == 0L) {
            openMemberPayWay.setVisible(false)
            openMemberPayType.setVisible(false)
            openMemberPayMoneyTv.text = "提交订单"
        } else {
            openMemberPayWay.setVisible(true)
            openMemberPayType.setVisible(true)
            openMemberPayMoneyTv.text =
                PayHelper.getPayTypeName(payTypeBinder.currentSelectType) +
                        MoneyUtil.formatMoney(totalPrice)
        }
    }

    /**
     * Needs orderDTO to be set. It passes the order number, the prepay id and a marker saying the
     * order came from this membership screen.
     */
    private fun navigateToPayment() {
        ARouter.getInstance().build("/pay/payments")
            .withLong("FROM_SETTLEMENT_ORDER_NO_KEY", orderDTO!!.orderNo)
            .withString("FROM_SETTLEMENT_PRE_ORDER_ID_KEY", orderDTO!!.prepayId)
            .withString("openMember", "openMember")
            .navigation()
    }

    override fun handlePayMessage(message: PayMessage) {
        // Codes 0 and -3 both open the payments screen and close this one; any other code leaves
        // the user here.
        when (message.code) {
            0 -> {
                navigateToPayment()
                finish()
            }
            -3 -> {
                navigateToPayment()
                finish()
            }
        }
    }

    override fun showToast(msg: String?, bid: Boolean) {}
}
