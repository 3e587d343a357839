/*
 * Builds and refreshes an account screen: a profile header, a family balance and coupon row, a
 * five-slot order-status grid, an eight-item service grid and a two-column recommendation feed
 * with paging. initData wires the views, fills the order and service adapters with fixed items and
 * starts the first recommendation request. onResume and onHiddenChanged then reload the user,
 * family and order-summary data whenever the screen is visible. Pull-to-refresh resets offset and
 * isRefresh and reloads all four sources, while load-more reuses offset unless noMoreData is set.
 * The user, family and order-summary callbacks each call finishRefresh on the shared refresh
 * layout, and userManager must be set in initData before any of them or bindUser runs, because
 * they dereference it with !!.
 */
package com.selravik.user.ui

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.safeLaunch
import com.selravik.extensions.setVisible
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.gyf.immersionbar.ImmersionBar
import com.selravik.app.MainViewModel
import com.selravik.app.R
import com.selravik.app.comm.sp.api.SPApp
import com.selravik.app.comm.vm.ConfigVM
import com.selravik.app.user.adapter.StaggeredProductAdapter
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.commonlib.NoDoubleClickListener
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserInterface
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.ViewUtil
import com.selravik.config.ApiServiceProvider
import com.selravik.gio.GIOHelper
import com.selravik.user.ui.adapter.FamilyHeaderImageAdapter
import com.selravik.user.ui.adapter.MyOrderAdapter
import com.selravik.user.ui.adapter.MyServiceAdapter
import com.selravik.user.ui.api.FamilyService
import com.selravik.user.ui.api.OrderInterface
import com.selravik.user.ui.api.dto.FamilyAggrResponseDTO
import com.selravik.user.ui.api.dto.OrderSummaryDTO
import com.selravik.user.ui.vo.MyOrderVo
import com.selravik.user.ui.vo.MyServiceVo
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_user_new.*
import org.json.JSONObject

class UserFragment : BaseFragment() {

    /**
     * Created in initData; stays null until then.
     */
    var familyHeaderAdapter: FamilyHeaderImageAdapter? = null
    var myServiceAdapter: MyServiceAdapter? = null
    /**
     * Holds exactly five MyOrderVo items in a fixed order, and loadOrderSummary writes counts into
     * them by index 0 to 4, so the list built in initData and those indexes must change together.
     */
    var myOrderAdapter: MyOrderAdapter? = null
    var recommendAdapter: StaggeredProductAdapter? = null
    /**
     * Null until initData assigns it; every use dereferences it with !!, so nothing that reads it
     * may run earlier.
     */
    var userManager: UserManager? = null

    private val userService =
        ApiServiceProvider.instance.getService(UserInterface::class.java)
    private val orderService =
        ApiServiceProvider.instance.getService(OrderInterface::class.java)
    private val familyService =
        ApiServiceProvider.instance.getService(FamilyService::class.java)
    /**
     * Set to true by pull-to-refresh and to false by load-more, just before the request that
     * follows.
     */
    var isRefresh = true
    /**
     * Starts at 0 and is reset to 0 on every pull-to-refresh; its current value is passed by value
     * into each recommendation request.
     */
    var offset = 0L
    /**
     * When true, load-more shows a toast and skips the request.
     */
    var noMoreData = false
    /**
     * Number of recommendation items asked for per request.
     */
    private val pageSize = 10L
    /**
     * Scoped to the host activity, so clearing showUserDotData here is visible to anything else
     * observing that model.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Scoped to this fragment, unlike mainViewModel.
     */
    private val configVM by viewModels<ConfigVM>()
    /**
     * Handed with scrollY to ViewUtil.setAlphaByRatio to set the title's alpha; it is in the same
     * units as scrollY.
     */
    private val headerThreshold = 500f

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_new
    }

    override fun onLazyLoad() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2F).transparentStatusBar().init()
    }

    /**
     * Clears the user dot in both SPApp and the activity-scoped LiveData; clearing only one would
     * leave the two disagreeing.
     */
    override fun initListener() {
        SPApp(BaseApplication.getInstance()).setShowUserDot(false)
        mainViewModel.showUserDotData.value = false
    }

    override fun initView() {
        // offset is reset before the four loads, so loadRecommendData asks for the first page
        // again; the four requests run independently and in parallel.
        userRefresh!!.setOnRefreshListener {
            isRefresh = true
            offset = 0L
            loadUserInfo()
            loadFamilyData()
            loadOrderSummary()
            loadRecommendData(offset, pageSize)
        }
        // With noMoreData set, the load-more state is ended at once through finishLoadMore and no
        // request is sent.
        userRefresh!!.setOnLoadMoreListener {
            isRefresh = false
            if (noMoreData) {
                ToastUtils.showBottomToast(context, "到底了")
                userRefresh!!.finishLoadMore(0, true, true)
            } else {
                loadRecommendData(offset, pageSize)
            }
        }
        // Worked example: on a screen 1921 px tall, integer division gives 960, so the back-to-top
        // button shows from scrollY 961 upward.
        userScroll!!.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            HGLog.d("NestedScrollView", scrollY.toString())
            ViewUtil.setAlphaByRatio(scrollY, headerThreshold, userTitle)
            // the back-to-top button appears after half a screen of scrolling
            if (scrollY > resources.displayMetrics.heightPixels / 2) {
                userToTop!!.visibility = View.VISIBLE
            } else {
                userToTop!!.visibility = View.GONE
            }
        }
        // scrollTo jumps without animation; the scroll listener then sees scrollY 0, which hides
        // the button again.
        userToTop!!.setOnClickListener {
            userScroll!!.scrollTo(0, 0)
        }

        evaluationCl.clickWithTrigger {
            ARouter.getInstance().build("/pages/my/comments").navigation()
        }
    }

    /**
     * Fills the balance and three count labels; success and failure both end the pull-to-refresh
     * spinner.
     */
    fun loadFamilyData() {
        familyService.getFamilyAggr()
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(lifecycleTransformer())
            .subscribe(object : HGDefaultObserver<FamilyAggrResponseDTO>() {
                // super.onError runs first, so HGDefaultObserver's own error handling happens
                // before the spinner stops.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    userRefresh!!.finishRefresh()
                }

                override fun onSuccess(data: FamilyAggrResponseDTO) {
                    userRefresh!!.finishRefresh()
                    familyBalance!!.text = MoneyUtil.formatMoney(data.balance)
                    familyGiftPackTv!!.text = data.giftNum.toString()
                    familyFreightCouponTv!!.text = data.freightCouponNum.toString()
                    myCouponTv!!.text = data.redPacketNum.toString()
                }
            })
    }

    /**
     * Reloads only when the fragment becomes visible. Unlike onResume, it does not fetch family
     * members or start the three coroutines.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            loadUserInfo()
            loadFamilyData()
            loadOrderSummary()
        }
        super.onHiddenChanged(hidden)
    }

    /**
     * A fragment hidden through show/hide still receives onResume with its activity, so the
     * isHidden check keeps a hidden screen from loading.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            loadUserInfo()
            loadFamilyData()
            loadOrderSummary()
            // Family members go through handlePageResult rather than handleHGResult, and the
            // result is handed to FamilyListDataObserver with this fragment.
            familyService.getFamilyMembers()
                .compose(HGResultHelper.handlePageResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(lifecycleTransformer())
                .subscribe(FamilyListDataObserver(this))

            lifecycleScope.safeLaunch(EvaluationLoader(this))
            lifecycleScope.safeLaunch(EvaluationBadgeRefresher(this))
            lifecycleScope.safeLaunch(ResearchAuthLambda(this))
        }
    }


    /**
     * doOnNext sits before applySchedulers and the subscriber, so the user is saved to userManager
     * before onSuccess reads userManager.isMember.
     */
    fun loadUserInfo() {
        userService.userInfo
            .compose(HGResultHelper.handleHGResult())
            .doOnNext { user -> userManager!!.saveUser(user) }
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(lifecycleTransformer())
            .subscribe(object : HGDefaultObserver<User>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    userRefresh!!.finishRefresh()
                }

                override fun onSuccess(data: User) {
                    userRefresh!!.finishRefresh()
                    bindUser(data)
                    // Non-members get a text built with trimIndent, which drops the blank first
                    // and last lines and the shared indent, leaving the open label on one line and
                    // config.openMemTips on the next.
                    if (userManager!!.isMember) {
                        userOpenMemberTipVG!!.setText(R.string.user_vip_hint)
                        userOpenMemberTv.setText("立即查看")
                    } else {
                        userOpenMemberTipVG!!.setText(R.string.user_normal_hint)
                        userOpenMemberTv.text = """
                                开通
                                ${BaseApplication.getInstance().config.openMemTips}
                                """.trimIndent()
                    }
                }

            })
    }

    /**
     * Called from initData with the cached user and from loadUserInfo with fresh data, so it must
     * be safe to run repeatedly on the same views.
     */
    fun bindUser(user: User) {
        HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(
                user_image_iv,
                user.headImgUrl
            ).enableRoundCorners().setPlaceholder(R.drawable.avatar_default)
                .build()
        )
        // Nicknames of more than six characters keep their first six and get "..." appended. For
        // example, an eight-character nick shows six characters plus "...". A nick of exactly six
        // characters is shown whole.
        tv_user_name.text = if (user.userNick.length > 6) user.userNick.substring(
            0,
            6
        ) + "..." else user.userNick
        // The member badge is made visible before Glide loads into it; for non-members it is only
        // hidden, and no image is cleared.
        if (userManager!!.isMember) {
            user_member_label.setVisible(true)
            // ARGB_8888 keeps an alpha channel in the decoded badge bitmap.
            Glide.with(requireActivity())
                .load(R.drawable.vip)
                .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).into(
                    user_member_label
                )
        } else {
            user_member_label.setVisible(false)
        }
    }

    fun openHelpCenter() {
        ARouter.getInstance().build("/web/activity")
            .withString("protocol", Constants.cachedString)
            .withString("title", "帮助与客服")
            .navigation()
    }

    /**
     * Writes the five counts by index in the same order as the list built in initData: submitted,
     * pending delivery, waiting receipt, to comment, after sale.
     */
    fun loadOrderSummary() {
        orderService.getOrderSummary()
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(lifecycleTransformer())
            .subscribe(object : HGDefaultObserver<OrderSummaryDTO>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    userRefresh!!.finishRefresh()
                }

                override fun onSuccess(data: OrderSummaryDTO) {
                    userRefresh!!.finishRefresh()
                    // The try also covers myOrderAdapter being null or holding fewer than five
                    // items; in those cases the grid is left unchanged and the spinner has already
                    // stopped.
                    try {
                        (myOrderAdapter!!.data[0] as MyOrderVo).count = data.submittedOrderCount
                        (myOrderAdapter!!.data[1] as MyOrderVo).count = data.pendingDeliveryOrderCount
                        (myOrderAdapter!!.data[2] as MyOrderVo).count = data.waitingReceiptOrderCount
                        (myOrderAdapter!!.data[3] as MyOrderVo).count = data.toCommentCount
                        (myOrderAdapter!!.data[4] as MyOrderVo).count = data.afterSaleOrderCount
                        // The items are changed in place, so the adapter must be told to redraw.
                        myOrderAdapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        // failures while updating the order counts are ignored
                    }
                }

            })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Must come first, because bindUser further down and every later loader dereference
        // userManager.
        userManager =
            BaseApplication.getInstance().applicationComponent
                .getUserManager()
        user_image_iv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onViewClick(view: View) {
                BizRouterUtil.navigate(requireContext(), "/pages/personal/information", null)
            }
        })
        // Tags this page for GrowingIO; a failure to build or set the variables is only logged.
        val instance = AbstractGrowingIO.getInstance()
        try {
            val pageVariables = JSONObject()
            pageVariables.put("pageType_pvar", "我的")
            pageVariables.put("pageName_pvar", "我的")
            instance.setPageVariable(this, pageVariables)
        } catch (e: Exception) {
            HGLog.e("GIOHelper", "reportEvent", e)
        }
        familyAccountBalance?.setOnClickListener(
            AccountClickListener()
        )
        familyGiftPack?.setOnClickListener(GiftListClickListener())
        myCoupon?.setOnClickListener(CouponListClickListener())
        familyFreightCoupon?.setOnClickListener(FreightCouponClickListener())
        user_family_rv?.setLayoutManager(
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        familyHeaderAdapter = FamilyHeaderImageAdapter()
        // taps on the avatar list are forwarded to the family row
        user_family_rv?.setOnTouchListener(object : View.OnTouchListener {
            // Returns false so the RecyclerView still gets the event and can scroll sideways;
            // ACTION_UP additionally triggers the family row's click.
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) user_family_ll?.performClick()
                return false
            }
        })
        // The spacing is -10dp converted to pixels for this device.
        user_family_rv
            ?.addItemDecoration(LeftSpacingItemDecoration(DpUtil.dp2px(context, -10.0f)))
        user_family_rv?.setAdapter(familyHeaderAdapter)
        user_family_ll?.setOnClickListener(FamilyMemberClickListener())
        recommendAdapter = StaggeredProductAdapter()
        // Two spans.
        recommendRv.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        recommendRv.setAdapter(recommendAdapter)
        // The third value is half the 5dp gap between the columns, given to each side of it, so
        // both columns get the same width on any screen.
        recommendRv
            ?.addItemDecoration(RecommendItemDecoration(
                DpUtil.dp2px(context, 5.0f),
                DpUtil.dp2px(context, 15.0f),
                DpUtil.dp2px(context, 5.0f) / 2
            ))
        // The JSON attached to the adapter carries GrowingIO page and module variables for the
        // recommendation list.
        val adapter = recommendAdapter!!
        val params = JSONObject()
        params.put("pageName_var", "我的")
        params.put("pageType_var", "我的")
        params.put("module_var", "为你推荐")
        params.put("moduleTitle_var", "为你推荐")
        adapter.extraData = params
        userOpenMemberTipVG?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onViewClick(view: View) {
                // Both branches open the same route with an empty memberTypeStyle. The tap is then
                // tracked and the openVip evar set; a failure there is only logged.
                if (userManager!!.isMember) {
                    ARouter.getInstance().build("/pages/vip/right")
                        .withString("memberTypeStyle", "")
                        .navigation()
                } else {
                    ARouter.getInstance().build("/pages/vip/right")
                        .withString("memberTypeStyle", "")
                        .navigation()
                }
                GIOHelper.trackMemberPageClick("我的", "我的")
                val instance = AbstractGrowingIO.getInstance()
                try {
                    val evars = JSONObject()
                    evars.put("openVip_evar", "我的")
                    instance.setEvar(evars)
                } catch (e: Exception) {
                    HGLog.e("GIOHelper", "gioSetEvar", e)
                }
            }
        })
        // Binds the cached user at once, so the header is filled before loadUserInfo returns.
        val user = userManager!!.user
        bindUser(user)
        // Five columns for five items gives a single row. In each MyOrderVo the third value is a
        // type code, not the position: the fourth item uses 0, while the others use 1 to 4.
        myOrderAdapter = MyOrderAdapter()
        myOrderRv?.setLayoutManager(GridLayoutManager(context, 5))
        myOrderRv?.setAdapter(myOrderAdapter)
        val orderAdapter = myOrderAdapter!!
        val list = ArrayList<MyOrderVo>()
        list.add(
            MyOrderVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_submitted),
                "待付款",
                1,
                0
            )
        )
        list.add(
            MyOrderVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_pending_deliver),
                "待发货",
                2,
                0
            )
        )
        list.add(
            MyOrderVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_waiting_receipt),
                "待收货",
                3,
                0
            )
        )
        list.add(
            MyOrderVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_evaluation),
                "去晒单",
                0,
                0
            )
        )
        list.add(
            MyOrderVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_after_service),
                "退款/售后",
                4,
                0
            )
        )
        orderAdapter.setNewData(list)
        // Item clicks go through itemClickWithTrigger to OrderItemClickLambda.INSTANCE.
        myOrderAdapter!!.itemClickWithTrigger(block = OrderItemClickLambda.INSTANCE)
        myOrderAll?.setOnClickListener(OrderStatusClickListener())
        // The config is requested before observe is registered; LiveData still delivers a value
        // set earlier to a new active observer.
        configVM.getConfig("MINE_INVITE")
        configVM.itemListResponseDTO.observe(this, BannerDataObserver(this@UserFragment))
        // Four columns for eight items gives two rows. The third value in each MyServiceVo is not
        // the position: the fifth item carries 8, and 6 is unused.
        myServiceRv?.setLayoutManager(GridLayoutManager(context, 4))
        myServiceAdapter = MyServiceAdapter()
        myServiceRv?.setAdapter(myServiceAdapter)
        val serviceAdapter = myServiceAdapter!!
        val services = ArrayList<MyServiceVo>()
        services.add(
            MyServiceVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_like_red),
                "我的收藏",
                0
            )
        )
        services.add(
            MyServiceVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_history),
                "浏览记录",
                1
            )
        )
        services.add(
            MyServiceVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_address_settings),
                "收货地址",
                2
            )
        )
        services.add(
            MyServiceVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_binding),
                "绑定手机",
                3
            )
        )
        services.add(
            MyServiceVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_family_share),
                "家庭共享",
                8
            )
        )
        services.add(
            MyServiceVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_exchange),
                "兑换专区",
                4
            )
        )
        services.add(
            MyServiceVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_customer_service),
                "帮助与客服",
                5
            )
        )
        services.add(
            MyServiceVo(
                ContextCompat.getDrawable(requireContext(), R.drawable.icon_setting),
                "设置",
                7
            )
        )
        serviceAdapter.setNewData(services)
        myServiceAdapter!!.setOnItemClickListener(ServiceItemClickListener(this))
        // offset is still 0 here, so this asks for the first page.
        lifecycleScope.safeLaunch(GetRecommendDataLambda(this, offset, pageSize))
        // Sets banner style 0, the image loader and the DepthPage page transformer on the
        // evaluation banner.
        evaluationBanner.run {
            setBannerStyle(0)
            setImageLoader(EvaluationBannerImageLoader())
            setBannerAnimation(Transformer.DepthPage)
        }
    }

    /**
     * Searches the fragment's root view, so it returns null before the view is created and after
     * it is destroyed.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * requireActivity throws if the fragment is not attached.
     */
    fun finishActivity() {
        requireActivity().finish()
    }

    /**
     * The parameters shadow the fields of the same names, so the call uses whatever values the
     * caller passes.
     */
    private fun loadRecommendData(offset: Long, pageSize: Long) {
        lifecycleScope.safeLaunch(GetRecommendDataLambda(this, offset, pageSize))
    }

}
