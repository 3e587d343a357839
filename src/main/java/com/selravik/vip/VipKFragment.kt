/*
 * Shows the membership page: a header with member and family details, a promotional banner, and a
 * pager of benefit tabs built from a server list of rights. initView resolves the services,
 * userManager, header holder and empty tab list, which later code dereferences with !!, and starts
 * the common-image request. initData and pull-to-refresh apply the user and then call
 * loadMembershipRights. That method rebuilds fragments, adapter and indicator only when the list
 * differs from the previous one. memberState and lastMemberType are shared by these paths and by
 * onResume, which reloads when the stored member type no longer matches the current user.
 */
package com.selravik.vip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import common.android.app.helper.AppHelper

import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.google.android.material.appbar.AppBarLayout
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.gyf.immersionbar.ImmersionBar
import com.selravik.app.R
import com.selravik.user.ui.api.FamilyService
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.Constants
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGPageResultTransformer
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserInterface
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.IoMainTransformer
import com.selravik.config.ApiServiceProvider
import com.selravik.home.LineGradientPagerIndicator
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.member.api.MemberShipService
import com.selravik.member.dto.response.MemberShipRightsResponseDTO
import com.selravik.productdetail.BannerHelper
import com.selravik.vip.adapter.VipTabAdapter
import com.selravik.vip.api.PromoService
import com.selravik.vip.dto.YearPackResponseDTO
import com.selravik.vip.holder.VipHeaderHolder
import com.youth.banner.Transformer

import kotlinx.android.synthetic.main.fragment_vip.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import org.json.JSONObject

/**
 * Hosts the tab fragments in its child fragment manager. It keeps a field reference to the newest
 * fragment of each rights type, so image URLs that arrive later can still reach it.
 */
class VipKFragment : BaseFragment() {

    /**
     * Written by onResume, applyUser and loadUserState. Fragments copy it when they are
     * constructed, but the tab title listeners read it each time a tab is selected or deselected,
     * so they can see a newer value than the pages do.
     */
    var memberState = 0 // 0 用户未登录，1 用户登录

    /**
     * Assigned in initView. Every use goes through !!, so a call before initView throws a
     * NullPointerException.
     */
    private var familyService: FamilyService? = null
    /**
     * Used only by loadMembershipRights; the common-image request builds its own service instance
     * through ApiServiceProvider.
     */
    private var memberShipService: MemberShipService? = null
    private var promoService: PromoService? = null

    /**
     * Source of the login state, the member flag and the cached user. The offset listener and the
     * tab titles read user!!.memberType!! from it whenever memberState is 1.
     */
    private var userManager: UserManager? = null

    //会员头部
    private var headerHolder: VipHeaderHolder? = null

    /**
     * Created empty in initView, then cleared and refilled on each changed rights list. Position i
     * holds the page for the i-th entry of the filtered rights, which is also the index the
     * indicator shows.
     */
    private var tabFragments: ArrayList<Fragment>? = null

    /**
     * Replaced together with tabNavigator on every rebuild; the previous instances are simply
     * dropped.
     */
    private var tabAdapter: VipTabAdapter? = null
    private var tabNavigator: CommonNavigator? = null

    //独享会员价
    private var exclusiveFragment: ExclusiveMemberPriceFragment? = null
    //年包
    private var yearPackFragment: VipYearPackFragment? = null
    //零元领
    private var zeroReceiveFragment: ZeroReceiveFragment? = null
    //包邮券
    private var freightCouponFragment: FreightCouponFragment? = null
    //顺风
    private var shunFengFragment: ShunFengFragment? = null

    /**
     * The last unfiltered list from the server, kept for isRightsUnchanged. It stays null until
     * the first success, so the first response always builds the tabs.
     */
    private var rightsList: List<MemberShipRightsResponseDTO>? = null

    /**
     * After each rebuild the pager jumps to this index. It is private and only read here, so it
     * keeps its initial 0.
     */
    private var initialTabIndex = 0

    /**
     * Makes the status bar transparent and uses titleBarMarginTop to push vipRoot below it, so
     * page content does not sit under the status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .titleBarMarginTop(vipRoot)
            .transparentStatusBar()
            .init()
    }

    /**
     * Returned to the base class through isStatusBarDark. Nothing in this class changes it.
     */
    private var statusBarDark = false

    override fun isStatusBarDark() = statusBarDark


    /**
     * Built in initListener, attached in onResume and removed in onPause, so it only reacts while
     * the fragment is resumed.
     */
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null

    /**
     * The member type recorded by applyUser. onResume compares it with the current user's type to
     * decide whether to reload.
     */
    private var lastMemberType: Int? = null

    /**
     * Filled by the common-image request. Until that request returns it is empty, and fragments
     * created in the meantime receive the empty value.
     */
    private var shunFengImgUrl = ""

    /**
     * Works the same way as shunFengImgUrl, for the exclusive-price tab. Whichever of the image
     * request and the rights request finishes second still delivers the URL.
     */
    private var memberClubImgUrl = ""

    /**
     * applyUser returns at once when there is no cached user. The rights list still loads in every
     * case, so logged-out visitors see the tabs with memberState at its current value.
     */
    override fun initData() {
        applyUser(userManager?.user)
        loadMembershipRights()
    }

    /**
     * Wires the page controls. Both the header's open action and the floating vipOpen button lead
     * to the same purchase route.
     */
    override fun initListener() {
        // click action on the view, interval argument left at its default
        memberRights.clickWithTrigger {
            AppHelper.navigate(
                "/vip/intro"
            )
        }

        // A pull re-runs the login check, which reloads the user and the rights. Each of the
        // several requests finishes the refresh indicator when it completes, so the first one to
        // return stops the spinner.
        vipRefresh.setOnRefreshListener {
            loadUserState(true)
        }

        headerHolder?.setOnOpenClick(object : VipHeaderHolder.OnOpenClick {

            override fun onOpen() {
                routeBuyFamilyMember()
            }

        })

        vipOpen.clickWithTrigger {
            routeBuyFamilyMember()
        }

        vipBannerFl.setOnClickListener {
            // Joins the H5 base URL and the rights path into one URL and passes it as the "url"
            // extra to the in-app web page route.
            val url = AppHelper.buildUrl(StringBuilder(), Constants.H5_BASE_URL, "/pages/vip/right")
            ARouter.getInstance().build("/pages/activity/h5")
                .withString("url", url)
                .navigation(context)
        }


        // Shows the floating open button only once the app bar has scrolled far enough. For
        // example, an offset of -500 exceeds 450, so a logged-in user with memberType 2 sees it
        // and memberType 1 does not. An offset of -200 always hides it. Logged-in types other than
        // 0 to 3 leave the visibility as it was.
        offsetListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->

            HGLog.debug("appBarLayout", verticalOffset.toString())
            if (Math.abs(verticalOffset) > 450) {
                // Any logged-in path dereferences user and memberType with !!. A null at that
                // point throws inside the scroll callback.
                if (memberState == 1) {
                    when (userManager!!.user!!.memberType!!.toString()) {
                        "0", "2", "3" -> vipOpen.setVisibility(View.VISIBLE)
                        "1" -> vipOpen.setVisibility(View.GONE)
                    }
                } else {
                    vipOpen.setVisibility(View.VISIBLE)
                }
            } else {
                vipOpen.setVisibility(View.GONE)
            }

        }
    }

    /**
     * While it is false, the next onResume collapses the app bar without animation and then resets
     * it to true.
     */
    private var appBarExpanded = true

    override fun onPause() {
        super.onPause()
        // Removing the listener here pairs with adding it in onResume, so it is never registered
        // twice.
        offsetListener?.let {
            appBarLayout.removeOnOffsetChangedListener(it)
        }
    }

    override fun onResume() {
        super.onResume()
        HGLog.debug("onResume", isHidden.toString())
        // memberState is recomputed from isLogin on every resume, because the login state may have
        // changed while the page was hidden.
        memberState = if (userManager != null && userManager!!.isLogin()) {
            1
        } else {
            0
        }
        offsetListener?.let {
            appBarLayout.addOnOffsetChangedListener(it)
        }

        // setExpanded(false, false) collapses the bar instantly. The flag is reset straight away
        // so later resumes leave the bar alone.
        if (!appBarExpanded) {
            appBarLayout.setExpanded(appBarExpanded, false)
            appBarExpanded = true
        }

        // Sets the page variables on the analytics SDK. JSONObject.put declares JSONException, and
        // any failure is logged instead of breaking the resume.
        val instance = AbstractGrowingIO.getInstance()
        try {
            val json = JSONObject()
            json.put("pageType_pvar", "会员页")
            json.put("pageName_pvar", "会员页")
            instance.setPageVariable(this, json)
        } catch (e: Exception) {
            HGLog.error(
                "GIOHelper",
                "reportEvent",
                e
            )
        }

        try {
            // Reloads when the member type changed since applyUser last ran. For example, a stored
            // 1 and a current 2 trigger loadUserState. If both are null, as when nobody has logged
            // in, nothing reloads. A null userManager throws inside the try and is swallowed, so
            // no reload happens then either.
            if (lastMemberType != userManager.let {
                    it!!.user?.memberType
                }) {
                loadUserState(true)
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * The header flipper animates only while the fragment is started and is stopped in onStop.
     */
    override fun onStart() {
        super.onStart()
        headerHolder?.viewFlipper?.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        headerHolder?.viewFlipper?.stopFlipping()
    }

    /**
     * Unwraps the paged result, runs the request on the IO scheduler with delivery on the main
     * thread, and binds it to the lifecycle so callbacks stop once the view is gone. The string
     * argument is sent as is.
     */
    private fun loadMembershipRights() {
        memberShipService!!.getMembershipRights("1.13.0")
            .compose(HGPageResultTransformer())
            .compose(IoMainTransformer())
            .compose(bindLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<MemberShipRightsResponseDTO>>() {
                override fun onSuccess(dto: HGPageBaseDTO<MemberShipRightsResponseDTO>) {
                    // The refresh indicator is finished before the unchanged check, so it stops on
                    // both the early-return path and the rebuild path.
                    vipRefresh.finishRefresh()
                    // When the new list matches the last one, the tabs and adapter are kept and
                    // only the visible page reloads.
                    if (isRightsUnchanged(rightsList, dto.data)) {
                        val currentItem = memberVp.currentItem
                        // The bounds check guards against a pager position with no matching
                        // fragment, such as index 0 when the list is empty.
                        if (tabFragments != null && currentItem >= 0 && currentItem < tabFragments!!.size) {
                            val fragment = tabFragments!![currentItem]
                            if (fragment is RefreshInterface) {
                                fragment.refresh()
                            }
                        }
                        return
                    }

                    // The unfiltered list is stored, so the next comparison also covers entries
                    // whose type falls outside 1 to 5.
                    rightsList = dto.data
                    // Only types 1 to 5 become tabs, and rightsType!! throws if the server sends a
                    // null type. Indices then refer to this filtered list. For example, types [1,
                    // 6, 2] become [1, 2], and the year-pack page receives page index 1.
                    val rights = dto.data.filter { it.rightsType!! in 1..5 }

                    // Each matching entry gets a fresh fragment whose reference is stored in its
                    // field. If a type appears twice, the field points to the last one, so only
                    // that instance receives late image updates.
                    tabFragments!!.let {
                        it.clear()
                        for (index in rights.indices) {
                            when (rights[index].rightsType!!) {
                                1 -> {
                                    exclusiveFragment = ExclusiveMemberPriceFragment()
                                    exclusiveFragment!!.setTitle(rights[index].name)
                                    exclusiveFragment!!.setImageUrl(memberClubImgUrl)
                                    exclusiveFragment!!.setPage(index)
                                    it.add(exclusiveFragment!!)
                                }
                                2 -> {
                                    yearPackFragment = VipYearPackFragment()
                                    yearPackFragment!!.setTitle(rights[index].name)
                                    yearPackFragment!!.setMemberState(memberState)
                                    yearPackFragment!!.setPageIndex(index)
                                    yearPackFragment!!.setPageNumber(rights[index].nums)
                                    yearPackFragment!!.setGiftPackReceived(rights[index].has)
                                    it.add(yearPackFragment!!)
                                }
                                3 -> {
                                    zeroReceiveFragment = ZeroReceiveFragment()
                                    zeroReceiveFragment!!.setHeadTitle(rights[index].name)
                                    zeroReceiveFragment!!.setMode(memberState)
                                    zeroReceiveFragment!!.setPageIndex(index)
                                    zeroReceiveFragment!!.setSelectedFilter(rights[index].nums)
                                    zeroReceiveFragment!!.setMember(rights[index].has)
                                    it.add(zeroReceiveFragment!!)
                                }
                                4 -> {
                                    freightCouponFragment = FreightCouponFragment()
                                    freightCouponFragment!!.setTitle(rights[index].name)
                                    freightCouponFragment!!.setCouponType(memberState)
                                    freightCouponFragment!!.setPageIndex(index)
                                    freightCouponFragment!!.setNums(rights[index].nums)
                                    freightCouponFragment!!.setGiftPackReceived(rights[index].has)
                                    it.add(freightCouponFragment!!)
                                }
                                5 -> {
                                    shunFengFragment = ShunFengFragment()
                                    shunFengFragment!!.setTitle(rights[index].name)
                                    shunFengFragment!!.setImageUrl(shunFengImgUrl)
                                    it.add(shunFengFragment!!)
                                }
                            }
                        }
                    }

                    // The adapter is built on childFragmentManager, so the tab pages belong to
                    // this fragment rather than to the activity.
                    tabAdapter = VipTabAdapter(childFragmentManager, 1)
                    tabAdapter!!.setFragments(tabFragments!!)
                    // Keeps every tab page alive while the user swipes. With an empty list the
                    // value is 0, which ViewPager raises to its minimum of 1.
                    memberVp.offscreenPageLimit = rights.size
                    memberVp.adapter = tabAdapter

                    tabNavigator = CommonNavigator(context)
                    // Adjust mode spreads the titles evenly across the indicator width instead of
                    // letting them scroll.
                    tabNavigator!!.isAdjustMode = true
                    tabNavigator!!.adapter = object : CommonNavigatorAdapter() {
                        override fun getCount(): Int {
                            return rights.size
                        }

                        override fun getTitleView(
                            context: Context?,
                            index: Int
                        ): IPagerTitleView {
                            val commonPagerTitleView = CommonPagerTitleView(context)
                            // Each title is its own inflated gift-pack layout. Inflating with a
                            // null parent leaves the layout params to
                            // CommonPagerTitleView.setContentView.
                            val giftPackView = LayoutInflater.from(context)
                                .inflate(R.layout.item_gift_pack_layout, null)
                            val giftPackTipIv = giftPackView.findViewById<ImageView>(R.id.giftPackTipIv)
                            val giftPackTipTitle = giftPackView.findViewById<TextView>(R.id.giftPackTipTitle)
                            val giftPackTip = giftPackView.findViewById<TextView>(R.id.giftPackTip)
                            giftPackTipTitle.text = rights[index].name
                            // The badge is decided once, when the title view is created. Members
                            // see "待领取" only for types other than 1 and 4 that have nums > 0;
                            // otherwise the badge is hidden. When has is true the text is set to
                            // "已领取" but the badge stays hidden. Non-members see "领" followed by
                            // the formatted rightsValue, unless that value is 0. The !! on nums,
                            // has and rightsValue throws if the server leaves them null.
                            if (userManager!!.isMember()) {
                                if (rights[index].rightsType != 1) {
                                    if (rights[index].rightsType != 4) {
                                        if (rights[index].nums!! > 0) {
                                            giftPackTip.text = "待领取"
                                            giftPackTip.visibility = View.VISIBLE
                                        } else {
                                            if (rights[index].has!!) {
                                                giftPackTip.visibility = View.GONE
                                                giftPackTip.text = "已领取"
                                            } else {
                                                giftPackTip.visibility = View.GONE
                                            }
                                        }
                                    } else {
                                        giftPackTip.visibility = View.GONE
                                    }
                                } else {
                                    giftPackTip.visibility = View.GONE
                                }
                            } else {
                                if (rights[index].rightsValue!! == 0L) {
                                    giftPackTip.visibility = View.GONE
                                } else {
                                    giftPackTip.visibility = View.VISIBLE
                                    giftPackTip.text = "领" + MoneyUtil.formatAmount(rights[index].rightsValue)
                                }
                            }

                            commonPagerTitleView.setContentView(giftPackView)
                            commonPagerTitleView.onPagerTitleChangeListener =
                                object : CommonPagerTitleView.OnPagerTitleChangeListener {
                                    // The index parameter shadows the outer index but refers to
                                    // the same tab. A deselected tab shows changeImgUrl, and its
                                    // title returns to color_333333.
                                    override fun onDeselected(index: Int, totalCount: Int) {
                                        if (memberState == 0) {
                                            HGImageLoaderManager.getInstance().displayImage(
                                                ImageLoaderOptions.Builder(
                                                    giftPackTipIv,
                                                    rights[index].changeImgUrl
                                                ).applyDefaults().placeholder(R.drawable.avatar_default).build()
                                            )
                                        } else {
                                            // Logged-in users with memberType 2 or 3 see the fixed
                                            // disabled year-pack icon on the type 2 tab instead of
                                            // the remote image. Every other type and member type
                                            // loads changeImgUrl with the avatar placeholder.
                                            when (userManager!!.user!!.memberType!!.toString()) {
                                                "0", "1" -> {
                                                    HGImageLoaderManager.getInstance().displayImage(
                                                        ImageLoaderOptions.Builder(
                                                            giftPackTipIv,
                                                            rights[index].changeImgUrl
                                                        ).applyDefaults().placeholder(R.drawable.avatar_default).build()
                                                    )
                                                }
                                                "2", "3" -> {
                                                    if (rights[index].rightsType == 2) {
                                                        giftPackTipIv.setImageResource(R.drawable.icon_gift_year_dis)
                                                    } else {
                                                        HGImageLoaderManager.getInstance().displayImage(
                                                            ImageLoaderOptions.Builder(
                                                                giftPackTipIv,
                                                                rights[index].changeImgUrl
                                                            ).applyDefaults().placeholder(R.drawable.avatar_default).build()
                                                        )
                                                    }
                                                }
                                                else -> {
                                                    HGImageLoaderManager.getInstance().displayImage(
                                                        ImageLoaderOptions.Builder(
                                                            giftPackTipIv,
                                                            rights[index].changeImgUrl
                                                        ).applyDefaults().placeholder(R.drawable.avatar_default).build()
                                                    )
                                                }

                                            }
                                        }

                                        giftPackTipTitle?.setTextColor(
                                            ContextCompat.getColor(
                                                context!!,
                                                R.color.color_333333
                                            )
                                        )
                                    }

                                    // The selected tab shows imgUrl and takes the theme color. It
                                    // uses the same memberType split as onDeselected, so the
                                    // disabled year-pack icon stays in place whether or not that
                                    // tab is selected.
                                    override fun onSelected(index: Int, totalCount: Int) {
                                        if (memberState == 0) {
                                            HGImageLoaderManager.getInstance().displayImage(
                                                ImageLoaderOptions.Builder(
                                                    giftPackTipIv,
                                                    rights[index].imgUrl
                                                ).applyDefaults().placeholder(R.drawable.avatar_default).build()
                                            )
                                        } else {
                                            when (userManager!!.user!!.memberType!!.toString()) {
                                                "0", "1" -> {
                                                    HGImageLoaderManager.getInstance().displayImage(
                                                        ImageLoaderOptions.Builder(
                                                            giftPackTipIv,
                                                            rights[index].imgUrl
                                                        ).applyDefaults().placeholder(R.drawable.avatar_default).build()
                                                    )
                                                }
                                                "2", "3" -> {
                                                    if (rights[index].rightsType == 2) {
                                                        giftPackTipIv.setImageResource(R.drawable.icon_gift_year_dis)
                                                    } else {
                                                        HGImageLoaderManager.getInstance().displayImage(
                                                            ImageLoaderOptions.Builder(
                                                                giftPackTipIv,
                                                                rights[index].imgUrl
                                                            ).applyDefaults().placeholder(R.drawable.avatar_default).build()
                                                        )
                                                    }
                                                }
                                                else -> {
                                                    HGImageLoaderManager.getInstance().displayImage(
                                                        ImageLoaderOptions.Builder(
                                                            giftPackTipIv,
                                                            rights[index].imgUrl
                                                        ).applyDefaults().placeholder(R.drawable.avatar_default).build()
                                                    )
                                                }

                                            }
                                        }

                                        giftPackTipTitle?.setTextColor(
                                            ContextCompat.getColor(
                                                context!!,
                                                R.color.theme_color
                                            )
                                        )
                                    }

                                    override fun onEnter(
                                        index: Int,
                                        totalCount: Int,
                                        enterPercent: Float,
                                        leftToRight: Boolean
                                    ) {
                                        // The icon grows while its tab comes in: enterPercent 0
                                        // gives 0.833 and 1 gives 1.0. Setting pivotY to the view
                                        // height anchors the scaling at the bottom edge, so the
                                        // icon grows upward.
                                        giftPackTipIv.scaleX = 0.833f + 0.167f * enterPercent
                                        giftPackTipIv.pivotY = giftPackTipIv.height.toFloat()
                                        giftPackTipIv.scaleY = 0.833f + 0.167f * enterPercent
                                    }

                                    override fun onLeave(
                                        index: Int,
                                        totalCount: Int,
                                        leavePercent: Float,
                                        leftToRight: Boolean
                                    ) {
                                        // This mirrors onEnter: leavePercent 0 keeps 1.0 and 1
                                        // shrinks the icon to 0.833, so tabs that are not selected
                                        // rest at about 83% size.
                                        giftPackTipIv.scaleX = 1.0f - 0.167f * leavePercent
                                        giftPackTipIv.pivotY = giftPackTipIv.height.toFloat()
                                        giftPackTipIv.scaleY = 1.0f - 0.167f * leavePercent
                                    }
                                }

                            // Tapping a title switches the page and collapses the app bar with
                            // animation, so the tab content comes into view.
                            commonPagerTitleView.setOnClickListener {
                                memberVp.currentItem = index
                                appBarLayout.setExpanded(false, true)
                            }

                            return commonPagerTitleView
                        }

                        override fun getIndicator(context: Context?): IPagerIndicator? {
                            // The dp values are converted to pixels for the current density: a 5dp
                            // y offset, 3dp corner radius and 14dp line width.
                            val indicator = LineGradientPagerIndicator(context)

                            indicator.mode = 2
                            indicator.yOffset = UIUtil.dip2px(context, 5.0)
                            indicator.roundRadius = UIUtil.dip2px(context, 3.0)
                            indicator.lineWidth = UIUtil.dip2px(context, 14.0)
                            return indicator
                        }
                    }

                    memberMagicIndicator.setNavigator(tabNavigator)
                    // The binding keeps the indicator's scroll and selection in step with the
                    // pager. It is redone on every rebuild because both the navigator and the
                    // adapter are new.
                    ViewPagerHelper.bind(memberMagicIndicator, memberVp)
                    // Setting the page after binding lets the indicator follow the jump to
                    // initialTabIndex.
                    memberVp.currentItem = initialTabIndex
                }

                // A failure only stops the refresh. The previous tabs and rightsList stay as they
                // were, so the next success is compared with the old data.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    vipRefresh.finishRefresh()
                }
            })
    }


    private fun routeBuyFamilyMember() {
        AppHelper.navigate("/pages/buy-family-member/buy-family-member")
    }

    /**
     * Login state 2 applies the returned user. Any other state hides the banner, sets memberState
     * to 0 and clears the header. Both paths, and the error path, then reload the rights, so tab
     * pages are rebuilt with the new memberState whenever the rights list changed.
     */
    fun loadUserState(fresh: Boolean) {
        userManager!!.checkLogin(object : UserManager.OnLoginCallback {

            override fun onResult(loginState: Int, user: User?) {
                if (2 == loginState) {
                    applyUser(user)
                } else {// 其他可以看做登出
                    vipBannerFl.setVisibility(View.GONE)
                    memberState = 0
                    headerHolder?.updateMemberState(memberState, null)
                    // On the logged-out path the header holder is dereferenced with !!, so it must
                    // already exist from initView.
                    headerHolder!!.updateFamilyMembers(memberState, null)
                }
                loadMembershipRights()
            }

            override fun onError(e: Throwable?) {
                // On an error only memberState is reset; the header and banner keep whatever they
                // showed before.
                memberState = 0
                loadMembershipRights()
            }
        }, bindLifecycle())
    }

    /**
     * Every service is looked up from the application instance through AppHelper.getService, with
     * the same arguments for each. This must happen before initData and the listeners, which use
     * the fields with !!.
     */
    override fun initView(savedInstanceState: Bundle?) {
        familyService = AppHelper.getService<FamilyService>(
            BaseApplication.getInstance(),
            "BaseApplication.getInstance()",
            "BaseApplication.getInstance().applicationComponent",
            FamilyService::class.java
        )

        AppHelper.getService<UserInterface>(
            BaseApplication.getInstance(),
            "BaseApplication.getInstance()",
            "BaseApplication.getInstance().applicationComponent",
            UserInterface::class.java
        )
        memberShipService = AppHelper.getService<MemberShipService>(
            BaseApplication.getInstance(),
            "BaseApplication.getInstance()",
            "BaseApplication.getInstance().applicationComponent",
            MemberShipService::class.java
        )

        promoService = AppHelper.getService<PromoService>(
            BaseApplication.getInstance(),
            "BaseApplication.getInstance()",
            "BaseApplication.getInstance().applicationComponent",
            PromoService::class.java
        )

        userManager = AppHelper.getUserManager(
            BaseApplication.getInstance(),
            "BaseApplication.getInstance()",
            "BaseApplication.getInstance().applicationComponent"
        )

        // Only pull-to-refresh is used; loading more at the bottom is turned off.
        vipRefresh.setEnableLoadMore(false)

        // The header holder gets the same userManager as this fragment, so both read the same
        // login state.
        headerHolder = VipHeaderHolder(requireContext(), memberHeader, userManager!!)

        // The list is created once here and reused. loadMembershipRights clears it instead of
        // replacing it.
        tabFragments = ArrayList()

        // The button text and the upgrade tip come from the application config, not from a
        // request.
        floatOpenBtn.text = BaseApplication.getInstance().config.getVipOpenBtn()
        vipUpgradeTipsTV.text = BaseApplication.getInstance().config.getVipUpgradeYearTips() // 升级年费会员提示

        // Only the codes "shunfengImg" and "memberFuliClubImg" are used; other codes are ignored,
        // and a repeated code overwrites the earlier value. Each URL is stored for fragments
        // created later and also pushed to the current fragment of that type, if one exists.
        AppHelper.applySchedulers(
            AppHelper.mapResult(
                ApiServiceProvider.instance.createService(MemberShipService::class.java)
                    .getCommonImages("COMMON_IMAGE")
            )
        )
            .compose(bindLifecycle())
            .subscribe(object : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {
                override fun onSuccess(dto: HGPageBaseDTO<ItemListResponseDTO>) {
                    dto.data?.let {
                        for (data in it) {
                            if ("shunfengImg" == data.code) {
                                shunFengImgUrl = data.value
                                shunFengFragment?.setImageUrl(shunFengImgUrl)
                            } else if ("memberFuliClubImg" == data.code) {
                                memberClubImgUrl = data.value
                                exclusiveFragment?.setImageUrl(memberClubImgUrl)
                            }
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }


    /**
     * Fires three independent requests (family list, balance and promo banner images) and sets
     * banner visibility and the header state from the user. The requests can return in any order,
     * and each one finishes the refresh indicator.
     */
    private fun applyUser(user: User?) {
        // memberState is set to 1 only when a user is present. A null user returns before
        // anything changes.
        if (user == null) return
        memberState = 1
        // Recording the type here lets the comparison in onResume detect a change made elsewhere,
        // such as after a purchase.
        lastMemberType = user?.memberType
        AppHelper.applySchedulers(
            AppHelper.mapResult(
                familyService!!.familyList
            )
        )
            .compose(bindLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<FamilyMemberInfoResponseDTO>>() {
                override fun onSuccess(dto: HGPageBaseDTO<FamilyMemberInfoResponseDTO>) {
                    vipRefresh.finishRefresh()
                    headerHolder!!.updateFamilyMembers(
                        memberState,
                        dto.data
                    )
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    vipRefresh.finishRefresh()
                }

            })


        user!!
        // A member with memberType 2 or 3 sees the rights banner and type 1 hides it. Other types
        // leave it unchanged. Non-members always have it hidden.
        if (userManager!!.isMember()) {
            when (user.memberType!!.toString()) {
                "2", "3" -> vipBannerFl.setVisibility(View.VISIBLE)
                "1" -> vipBannerFl.setVisibility(View.GONE)
            }
        } else {
            vipBannerFl.setVisibility(View.GONE)
        }

        // The header is updated straight away with the user; the family list and balance fill in
        // when their requests return.
        headerHolder?.updateMemberState(memberState, user)

        AppHelper.applySchedulers(
            AppHelper.mapBalance(
                familyService!!.familyBalance
            )
        )
            .compose(bindLifecycle())
            .subscribeWith(object : HGDefaultObserver<Long>() {
                override fun onSuccess(balance: Long) {
                    vipRefresh.finishRefresh()
                    headerHolder?.setBalance(balance)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    vipRefresh.finishRefresh()
                }
            })

        // The arguments are passed to the promo service as is. Only each result's imgUrl is used,
        // in the order the server returns them.
        AppHelper.applySchedulers(
            AppHelper.mapResult(
                promoService!!.getPromoSkus(
                    1,
                    null,
                    null,
                    0,
                    null,
                    10
                )
            )
        )
            .compose(bindLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<YearPackResponseDTO>>() {

                override fun onSuccess(dto: HGPageBaseDTO<YearPackResponseDTO>) {
                    vipRefresh.finishRefresh()

                    val img: MutableList<String> =
                        java.util.ArrayList()
                    for (dataBean in dto.data) {
                        img.add(dataBean.imgUrl)
                    }
                    // The scale-in-out transition is set before the data, so the first pages
                    // already use it.
                    vipBanner.setBannerAnimation(Transformer.ScaleInOut)
                    BannerHelper.setData(vipBanner, img, 0, 6)

                }


                override fun onError(e: Throwable) {
                    super.onError(e)
                    vipRefresh.finishRefresh()
                }
            })
    }

    /**
     * 如果与前一个网络请求的数据一样，返回ture
     */
    private fun isRightsUnchanged(
        oldRights: List<MemberShipRightsResponseDTO>?,
        rights: List<MemberShipRightsResponseDTO>
    ): Boolean {
        // Returns false when there is no previous list or the sizes differ. Otherwise it compares
        // seven fields position by position, so the same items in a new order count as changed.
        // For example, [A, B] against [B, A] returns false. A mismatch is caught in the next
        // iteration, or by the final return when it occurs at the last index.
        if (oldRights == null || oldRights.size != rights.size) {
            return false
        }
        var isSame = true
        for (k in rights.indices) {
            if (isSame) {
                isSame = oldRights[k].has == rights[k].has
                        && oldRights[k].name == rights[k].name
                        && oldRights[k].imgUrl == rights[k].imgUrl
                        && oldRights[k].changeImgUrl == rights[k].changeImgUrl
                        && oldRights[k].rightsValue == rights[k].rightsValue
                        && oldRights[k].nums == rights[k].nums
                        && oldRights[k].rightsType == rights[k].rightsType
            } else {
                return false
            }
        }
        return isSame
    }

    /**
     * Supplies the layout that the base class inflates. The synthetic view properties used
     * throughout this class depend on it.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_vip
    }

    /**
     * Calls only the base implementation. Listeners and subscriptions are released through onPause
     * and bindLifecycle rather than here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
