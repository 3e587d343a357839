/*
 * Hosts the app's five bottom tabs, each backed by a fragment that is found by its index tag or
 * created, and then shown or hidden in place; the cart and profile tabs are gated behind login.
 * onCreate holds back permission, analytics, push, dialog and link setup in initAppServices until
 * the privacy dialog is dismissed or consent is already stored. It then wires the radio group to
 * onCheckedChanged and builds the fragment list that showTab indexes. Tabs change only by checking
 * radio buttons, from touches, the back key, onNewIntent or login fallback, and showTab keeps
 * currentIndex in step with the visible fragment.
 */
package com.selravik.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.comm.HomeTabVo
import com.selravik.app.comm.sp.SPApi
import com.selravik.app.comm.util.CommonDialogHelper
import com.selravik.app.comm.util.QYHelper
import com.selravik.app.comm.view.dialog.PrivacyAgreementDialog
import com.selravik.app.comm.vm.CommonDialogModel
import com.selravik.app.event.main.MainRefreshEvent
import com.selravik.app.event.sc.ShoppingCartNumMsg
import com.selravik.app.shoppingcar.ShoppingCartFragment
import com.selravik.app.tabbar.RadioStateDrawable
import com.selravik.categories.CategoriesFragment
import com.selravik.common.ApplicationLifecycle
import com.selravik.common.action.ExperienceAction
import com.selravik.common.action.LotteryAction
import com.selravik.common.jumpcode.JumpCodeCallback
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.action.ActionHandler
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.ui.BaseAppCompatActivity
import com.selravik.commonlib.ui.LoginHelper
import com.selravik.commonlib.ui.LoginRequest
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.PermissionUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.gio.GIOHelper
import com.selravik.home.HomeFragment
import com.selravik.home.api.HomeService
import com.selravik.user.ui.UserFragment
import com.selravik.vip.VipHomeFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mars.xlog.Log
import com.qiyukf.unicorn.api.Unicorn
import com.igexin.sdk.PushManager

import kotlinx.android.synthetic.main.activity_tab_host.*

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other modules can open the tab host by route.
 */
@Route(path = "/home/main")
class MainActivity : BaseAppCompatActivity(), RadioGroup.OnCheckedChangeListener {
    /** 首页fragment */
    var homeFragment: HomeFragment? = null
    /** vip fragment*/
    var vipHomeFragment: VipHomeFragment? = null
    /** 分类fragment*/
    var categoriesFragment: CategoriesFragment? = null
    /** 购物车fragment*/
    var shoppingCartFragment: ShoppingCartFragment? = null
    /** 我的fragment*/
    var userFragment: UserFragment? = null

    /**
     * Assigned in initFragments. showTab dereferences it with !!, so a real tab switch must come
     * after initFragments.
     */
    var manager: FragmentManager? = null
    var lightStatusBar = false
    /**
     * Position in fragments of the visible tab. It starts at 0 because initFragments attaches only
     * the home fragment.
     */
    var currentIndex = 0

    /** 创建fragment集合*/
    private val fragments: ArrayList<Fragment> = ArrayList<Fragment>()

    private val mMainViewModel: MainViewModel by viewModels()

    private val commonDialogModel: CommonDialogModel by viewModels()

    /**
     * Its pending callbacks and messages are cleared in onDestroy.
     */
    private val handler = Handler()

    /**
     * True only when the latest home check came from a touch. The click that follows that same
     * touch is then treated as a selection, not as a refresh request.
     */
    private var homeTabJustChecked = false

    /**
     * Time of the last back press that showed the exit toast; 0 means no press yet.
     */
    private var lastBackPressTime: Long = 0L
    /**
     * Milliseconds within which a second back press on the home tab exits.
     */
    private val backPressInterval: Long = 2000

    /**
     * 判断是否登录
     * 否：跳登录，登录成功后跳到对应Tab
     * 是：正常跳转
     */
    private fun checkLoginToIndex(index: Int) {
        // Resolves the current user first. Any result code other than 2, a failed or cancelled
        // login, or an error sends the user back to home by checking the home button, which
        // reaches showTab(0) through onCheckedChanged.
        BaseApplication.getInstance().applicationComponent.userManager
                .fetchUserWithLogin(object : UserManager.OnLoginCallback {
                    override fun onResult(resultCode: Int, user: User?) {
                        // 2: 已登录
                        if (2 == resultCode) {
                            showTab(index)
                        }
                        else {
                            LoginHelper.startLogin(this@MainActivity, object : LoginRequest {
                                override fun onLoginResult(success: Boolean) {
                                    // The login result can arrive after the activity has closed,
                                    // so tab changes are skipped then.
                                    if (!isDestroyed && !isFinishing) {
                                        if (success) {
                                            showTab(index)
                                        }
                                        else {
                                            selectHomeTab()
                                        }
                                    }
                                }
                            })
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        selectHomeTab()
                    }
                }, lifecycleTransformer<User>())
    }

    /**
     * Reuses a fragment that the fragment manager already holds under the index tag, for example
     * after the activity is recreated, so a restored tab is not duplicated. Otherwise it creates
     * one for indices 0 to 4; any other index gives null.
     */
    private fun getFragment(position: Int): Fragment? {
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(position.toString())
        if (fragment == null) {
            fragment = when (position) {
                0 -> HomeFragment()
                1 -> CategoriesFragment()
                2 -> VipHomeFragment()
                3 -> ShoppingCartFragment()
                4 -> UserFragment()
                else -> fragment
            }
        }
        return fragment
    }

    /**
     * Hides the current fragment and shows the target in one transaction. The target is added to
     * home_container, tagged with its index, the first time it is shown. For example, going from 0
     * to 3 for the first time hides home and adds the cart fragment with tag "3".
     */
    private fun showTab(nextIndex: Int) {
        // Selecting the tab that is already visible changes nothing.
        if (currentIndex == nextIndex) {
            return
        }
        HGLog.info("devlog", String.format("current index:%d, nextIndex: %d", currentIndex, nextIndex))
        val transaction = manager!!.beginTransaction()
        transaction.hide(fragments[currentIndex])
        if (!fragments[nextIndex].isAdded) {
            transaction.add(R.id.home_container, fragments[nextIndex], nextIndex.toString())
                    .show(fragments[nextIndex])
        }
        else {
            transaction.show(fragments[nextIndex])
        }
        // commitAllowingStateLoss lets the switch happen even after state has been saved.
        // executePendingTransactions then applies it at once, so isAdded is already current for
        // the next switch.
        transaction.commitAllowingStateLoss()
        manager!!.executePendingTransactions()
        // Updated only after the transaction. A tab behind login therefore keeps the old index
        // until showTab actually runs.
        currentIndex = nextIndex
    }

    override fun initContentView() {
        setContentView(R.layout.activity_tab_host)
    }
    override fun shouldUseImmersionBar(): Boolean = true

    /**
     * Called for every check change in the radio group. For cart and profile the button can appear
     * checked before login finishes, and it falls back to home if login fails.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.radio_button_home -> {
                HGLog.info("main66666", "log 1")
                lightStatusBar = true
                // isPressed is true only when a touch caused the check. Checks made in code, by
                // the back key, onNewIntent or login fallback, store false.
                homeTabJustChecked = radio_button_home.isPressed
                showTab(0)
            }
            R.id.radio_button_category -> {
                lightStatusBar = true
                showTab(1)
            }
            R.id.radio_button_vip -> {
                lightStatusBar = false
                GIOHelper.trackMemberPageClick("首页", "tab栏")
                showTab(2)
            }
            R.id.radio_button_cart -> {
                lightStatusBar = false
                checkLoginToIndex(3)
            }
            R.id.radio_button_profile -> {
                lightStatusBar = false
                checkLoginToIndex(4)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val homeService = ApiServiceProvider.getService(HomeService::class.java)

        /// 首次启动时不初始化一系列app服务 等待隐私协议用户选择后再进行
        if (!SPApi.getAppPrefs().isPrivacyAgreement()) {
            // The dismiss listener fires however the dialog closes, so initAppServices runs once
            // it is gone.
            val privacyAgreementDialog = PrivacyAgreementDialog(this)
            privacyAgreementDialog.build().setOnDismissListener {
                initAppServices()
            }
            privacyAgreementDialog.show()
        } else {
            initAppServices()
        }

        //获取弹窗
        commonDialogModel.commonDialogDto.observe(this, Observer {
            val uid = BaseApplication.getInstance().applicationComponent.userManager.tokenUid
            // The dialog key is the token uid plus a HOME suffix, with 0 when there is no uid. For
            // example, uid 42 gives "42-HOME" and no uid gives "0-HOME".
            val uidValue = if (uid == null) "0-HOME" else "$uid-HOME"
            CommonDialogHelper.showDialogIfNeeded(this, uidValue, it, supportFragmentManager)
        })

        //有首页tab配置则监听获取tab图片，否则设置默认图片
        if (SPApi.getAppPrefs().getHomeTabConfig() != null) {
            // observeHomeDrawables applies the default tab images first and then overrides them
            // from the repository, so both branches start from the defaults.
            observeHomeDrawables()
        } else {
            setupTabBarItems()
        }

        // Update item width for RadioStateDrawable dynamically based on screen width
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        // For example, a 1080-pixel-wide screen gives 216 pixels per tab; integer division drops
        // any remainder.
        val itemWidth = screenWidth / 5 // Divide by the number of items
        RadioStateDrawable.setItemWidth(itemWidth)

        //监听点击事件
        radio_group_button.setOnCheckedChangeListener(this)

        //监听点击刷新首页事件
        radio_button_home.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Tapping home from another tab first fires onCheckedChanged, which sets the flag,
                // and then this click, which only clears it. Tapping home while home is already
                // checked triggers no check change, so the click asks the home page to refresh.
                if (homeTabJustChecked) {
                    homeTabJustChecked = false
                } else {
                    EventBus.getDefault().post(MainRefreshEvent(true))
                }
            }
        })
        // This runs before initFragments. That works only because showTab(0) returns early while
        // currentIndex is already 0.
        radio_button_home.setChecked(true)

        //初始化首页fragment
        initFragments()

        //注册eventbus
        EventBus.getDefault().register(this)
    }

    /**
     * 订阅购物车数量改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onGetMessage(shoppingCartNumMsg: ShoppingCartNumMsg) {

        // Because the subscription is sticky, a count posted before register still reaches the tab
        // when it registers. A count of 0 clears the badge by passing null.
        if (shoppingCartNumMsg.num == 0) {
            radio_button_cart.stateController.setBadgeNum(null)
        } else {
            radio_button_cart.stateController.setBadgeNum(shoppingCartNumMsg.num)
        }
    }

    /**
     * Back first returns to home from any other tab. On home, two presses within backPressInterval
     * exit: presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show the
     * toast again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (currentIndex != 0) {
                // Checking the home button goes through onCheckedChanged, which performs the
                // switch with showTab(0).
                radio_button_home.setChecked(true)
                radio_button_home.invalidate()
            }
            else {
                if (System.currentTimeMillis() - lastBackPressTime > backPressInterval) {
                    ToastUtils.showBottomToast(this, getString(R.string.ui_main_exit))
                    lastBackPressTime = System.currentTimeMillis()
                } else {
                    finish()
                    System.exit(0)
                }
            }
            // Back key-down is consumed in every case, so the default handling never runs for it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        // The index extra picks the tab; -1, which also stands for a missing extra, and any value
        // outside 0 to 4 leave the tab unchanged. The switch, including the login gate, runs
        // through onCheckedChanged.
        val index = intent.getIntExtra("index", -1)
        when (index) {
            0 -> {
                selectHomeTab()
            }
            1 -> {
                selectCategoryTab()
            }
            2 -> {
                // Every button is set explicitly so that only the target stays checked.
                radio_button_home.setChecked(false)
                radio_button_category.setChecked(false)
                radio_button_vip.setChecked(true)
                radio_button_cart.setChecked(false)
                radio_button_profile.setChecked(false)
            }
            3 -> {
                radio_button_home.setChecked(false)
                radio_button_category.setChecked(false)
                radio_button_vip.setChecked(false)
                radio_button_cart.setChecked(true)
                radio_button_profile.setChecked(false)
            }
            4 -> {
                radio_button_home.setChecked(false)
                radio_button_category.setChecked(false)
                radio_button_vip.setChecked(false)
                radio_button_cart.setChecked(false)
                radio_button_profile.setChecked(true)
            }
            else -> {}
        }
        // Any link in the new intent is routed after the tab choice.
        handleIntentData(intent)
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Pauses any playing video along with the activity. onResume resumes it through the
        // player's current listener when one is set.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (GSYVideoManager.instance().listener() != null) {
            GSYVideoManager.instance().listener().onVideoResume();
        }
    }

    /**
     * 监听首页tab配置的修改
     */
    private fun observeHomeDrawables() {
        // The defaults come first so the tabs have images even when the repository is missing,
        // empty or throws; the catch applies them again.
        setupTabBarItems()
        try {
            val app = BaseApplication.getInstance()
            // Tab configurations come only from the repository on SelraVikApplication; any other
            // application type keeps the defaults.
            if (app is SelraVikApplication) {
                val homeTabRepository = app.homeTabRepository
                val homeTabVosData = homeTabRepository?.homeTabVos
                // The observer is tied to this activity's lifecycle. Each HomeTabVo updates the
                // button matching its index, indices outside 0 to 4 are ignored, and a null list
                // changes nothing.
                homeTabVosData?.observe(this, object : Observer<List<HomeTabVo>> {
                    override fun onChanged(t: List<HomeTabVo>?) {
                        if (t != null) {
                            for (i in t) {
                                when (i.index) {
                                    0 -> {
                                        radio_button_home.setTabColors(i.selectColor, i.normalColor)
                                        radio_button_home.setTabInfoUrls(i.title, i.selectImg, i.normalImg)
                                    }
                                    1 -> {
                                        radio_button_category.setTabColors(i.selectColor, i.normalColor)
                                        radio_button_category.setTabInfoUrls(i.title, i.selectImg, i.normalImg)
                                    }
                                    2 -> {
                                        radio_button_vip.setTabColors(i.selectColor, i.normalColor)
                                        radio_button_vip.setTabInfoUrls(i.title, i.selectImg, i.normalImg)
                                    }
                                    3 -> {
                                        radio_button_cart.setTabColors(i.selectColor, i.normalColor)
                                        radio_button_cart.setTabInfoUrls(i.title, i.selectImg, i.normalImg)
                                    }
                                    4 -> {
                                        radio_button_profile.setTabColors(i.selectColor, i.normalColor)
                                        radio_button_profile.setTabInfoUrls(i.title, i.selectImg, i.normalImg)
                                    }
                                    else -> {

                                    }
                                }
                            }
                        }
                    }
                })
            }
        } catch (e: Exception) {
            setupTabBarItems()
        }

    }

    /**
     * 选中活动分类tab
     */
    private fun selectCategoryTab() {
        radio_button_home.setChecked(false)
        // Only the category button stays checked; onCheckedChanged then switches to tab 1.
        radio_button_category.setChecked(true)
        radio_button_vip.setChecked(false)
        radio_button_cart.setChecked(false)
        radio_button_profile.setChecked(false)
    }

    /**
     * 选中首页tab
     */
    private fun selectHomeTab() {
        // Also used as the fallback after a failed login or login error; the check reaches
        // showTab(0) through onCheckedChanged.
        radio_button_home.setChecked(true)
        radio_button_category.setChecked(false)
        radio_button_vip.setChecked(false)
        radio_button_cart.setChecked(false)
        radio_button_profile.setChecked(false)
    }
    /**
     * 初始化首页fragment
     * */
    private fun initFragments() {
        // All five fragments are created or recovered now, so fragments holds them in tab order,
        // matching the indices showTab uses. Only home is attached here; the others are added the
        // first time they are shown.
        homeFragment = getFragment(0) as HomeFragment?
        categoriesFragment = getFragment(1) as CategoriesFragment?
        vipHomeFragment = getFragment(2) as VipHomeFragment?
        shoppingCartFragment = getFragment(3) as ShoppingCartFragment?
        userFragment = getFragment(4) as UserFragment?
        fragments.add(homeFragment!!)
        fragments.add(categoriesFragment!!)
        fragments.add(vipHomeFragment!!)
        fragments.add(shoppingCartFragment!!)
        fragments.add(userFragment!!)

        manager = supportFragmentManager
        val beginTransaction = manager!!.beginTransaction()
        // After recreation the home fragment is already attached under tag "0", so it is not added
        // twice.
        if (!homeFragment!!.isAdded) {
            beginTransaction.add(R.id.home_container, homeFragment!!, 0.toString()).commitAllowingStateLoss()
        }
    }

    private fun initAppServices() {
        //创建权限请求
        val rxPermission = RxPermissions(this)
        // Whether storage permission is granted or denied, the same setup follows: the HOME dialog
        // is queried and an ApplicationLifecycle observer is added to the process lifecycle. Only
        // the logged message differs.
        PermissionUtil.requestStorage(object : PermissionUtil.RequestPermissionCallBack {
            override fun onGranted() {
                commonDialogModel.queryCommonDialog("HOME")
                ProcessLifecycleOwner.get().lifecycle.run {
                    this.addObserver(
                            ApplicationLifecycle(JumpCodeCallback())
                    )
                }
                HGLog.error("LaunchActivity", "onRequestPermissionSuccess")

            }

            override fun onDenied() {
                commonDialogModel.queryCommonDialog("HOME")
                ProcessLifecycleOwner.get().lifecycle.run {
                    this.addObserver(
                            ApplicationLifecycle(JumpCodeCallback())
                    )
                }
                HGLog.error("LaunchActivity", "onRequestPermissionFailure")
            }
        }, rxPermission, this)
        // Fetches the user. Before the user reaches the subscriber, the analytics user id and
        // member level are set and the push alias is bound.
        val userManager = BaseApplication.getInstance().applicationComponent.userManager
        userManager
                .fetchUser()
                .doOnNext { user: User ->          //埋点信息：userId
                    try {
                        val gio = AbstractGrowingIO.getInstance()
                        gio.setUserId(userManager.tokenUid)        //当前登录用户的user_id

                        // memberType values 1, 2 and 3 pick the year, quarter and month card
                        // labels. Null or any other value keeps the default label.
                        var memberLevel = "普通用户"            //会员等级，普通用户／月卡／季卡／年卡
                        if (user.memberType != null) {
                            if (user.memberType == 1) {
                                memberLevel = "年卡"
                            } else if (user.memberType == 2) {
                                memberLevel = "季卡"
                            } else if (user.memberType == 3) {
                                memberLevel = "月卡"
                            }
                        }
                        gio.setPeopleVariable("memberLevel_ppl", memberLevel)
                    } catch (e: Exception) {
                        // Analytics errors are only logged, so push binding and the subscriber
                        // still run.
                        HGLog.errorWithStack("GIO", "", e)
                    }

                    //绑定个推别名
                    val userId: String? = userManager.tokenUid
                    // The alias is bound only for a non-blank uid, with the current time in
                    // milliseconds passed as the third argument.
                    if (!StringUtils.isTrimmedEmpty(userId)) {
                        try {
                            val pushManager = PushManager.getInstance()
                            HGLog.error("GT", "bindAlias:UserId$userId")
                            pushManager.bindAlias(BaseApplication.getInstance(), userId, System.currentTimeMillis().toString())
                        } catch (e: Exception) {
                            HGLog.errorWithStack("GT", "bindAlias", e)
                        }
                    }
                }
                .compose(RxSchedulersHelper.io())
                .compose(lifecycleTransformer())
                .subscribe({
                    // The customer-service SDK is initialised for each delivered user. The user's
                    // info is synced only when userId is set, and the avatar only when headImgUrl
                    // is set.
                    Unicorn.initSdk()

                    if (it != null) {
                        if (it.userId != null) {
                            QYHelper.syncUserInfo(it)
                        }
                        if (it.headImgUrl != null) {
                            BaseApplication.getInstance().getYsfOptions().uiCustomization.rightAvatar = it.headImgUrl
                        }
                    }
                })
        // Because this runs inside initAppServices, links from the launch intent are routed only
        // after the privacy dialog is dismissed or consent is already stored.
        handleIntentData(intent)
        /**增加体验圈和抽奖action响应*/
        if (ActionHandler.getActionMap() == null) {
            ActionHandler.setActionMap(HashMap())
        }
        // The action map is created if absent before each handler is registered under its action
        // path.
        ActionHandler.getActionMap().put("/action/member/membership/receive", ExperienceAction::class.java)
        if (ActionHandler.getActionMap() == null) {
            ActionHandler.setActionMap(HashMap())
        }
        ActionHandler.getActionMap().put("/action/lottery", LotteryAction::class.java)
        mMainViewModel.showUserDotData.observe(this, Observer {
            // The profile tab's new marker shows only when the value is true; null counts as
            // false. getUserDot then starts the load.
            radio_button_profile.getTabShowNew().setShowNew(it == true)
        })
        mMainViewModel.getUserDot()
    }

    private fun setupTabBarItems() {
        radio_button_home.setTabInfo(getString(R.string.ui_main_home), R.drawable.main_bottom_tab_home_focus, R.drawable.main_bottom_tab_home_normal)
        radio_button_category.setTabInfo(getString(R.string.ui_main_category), R.drawable.main_bottom_tab_category_focus, R.drawable.main_bottom_tab_category_normal)
        radio_button_vip.setTabInfo(getString(R.string.ui_main_shopping_member), R.drawable.main_bottom_tab_vip_large_focus, R.drawable.main_bottom_tab_vip_large_normal)
        radio_button_cart.setTabInfo(getString(R.string.ui_main_shopping_cart), R.drawable.main_bottom_tab_cart_focus, R.drawable.main_bottom_tab_cart_normal)
        // Calling this again, as the repository fallback does, also clears any cart badge that is
        // showing.
        radio_button_cart.stateController.setBadgeNum(null)
        radio_button_profile.setTabInfo(getString(R.string.ui_main_shopping_mine), R.drawable.main_bottom_tab_personal_focus, R.drawable.main_bottom_tab_personal_normal)
    }

    /**
     * 处理启动Activity的数据
     */
    private fun handleIntentData(intent: Intent?) {
        // Handles three kinds of intent. VIEW intents with the custom scheme go to BizRouterUtil,
        // and VIEW intents for the app-link host become ARouter navigations. The push action and
        // all remaining intents route a path or router extra. A null intent, or a VIEW intent
        // without data, does nothing.
        if (intent != null) {
            val action = intent.action
            if (Intent.ACTION_VIEW == action) {
                val data = intent.data ?: return
                HGLog.info("MainActivity", data.toString())
                if ("selravik" == data.scheme) { //处理自定义scheme
                    //捕获自定义scheme跳转
                    HGLog.info("MainActivity", "customer schema")
                    try {
                        BizRouterUtil.route(this, data, null)
                    } catch (e: UnsupportedEncodingException) {
                        // Only UnsupportedEncodingException is caught and logged here; any other
                        // exception from routing is not handled in this method.
                        HGLog.errorWithStack("MainActivity", data.toString(), e)
                    }
                } else if ("https" == data.scheme && "shop.applink.example" == data.host) { //处理AppLink
                    //捕获HTTPS跳转
                    HGLog.info("MainActivity", "个推app link")
                    try {
                        val pathUrl = data.getQueryParameter("path")
                        HGLog.info("MainActivity", "path:$pathUrl")
                        // A web link opens only the pages that web links name, not internal routes.
                        if (pathUrl?.startsWith("/pages/") != true) return
                        val build = ARouter.getInstance().build(pathUrl)
                        // Every query parameter except path is passed on as a string extra. For
                        // example, path=/pages/item&id=7 navigates to /pages/item with id set to
                        // "7".
                        for (key in data.queryParameterNames) {
                            if ("path" != key) {
                                build.withString(key, data.getQueryParameter(key))
                            }
                        }
                        HGLog.info("MainActivity", "个推app$build")
                        build.navigation(this, null)
                    } catch (e: Exception) {
                        // Any failure while building or navigating is logged and the link is
                        // dropped.
                        Log.e("routerException", "routerException is ${e.message}")
                    }
                }
            } else if (("android.intent.action.oppopush") == action) {
                // This push action carries its route in the path extra, while other intents use
                // router; a missing or empty extra is ignored.
                val pathUrl = intent.getStringExtra("path")
                if (pathUrl != null && pathUrl.isNotEmpty()) {
                    try {
                        BizRouterUtil.route(this, Uri.parse(pathUrl), null)
                    } catch (e: UnsupportedEncodingException) {
                        HGLog.errorWithStack("MainActivity", "onNewIntent", e)
                    }
                }
            } else {
                val pathUrl = intent.getStringExtra("router")
                if (pathUrl != null && pathUrl.isNotEmpty()) {
                    try {
                        BizRouterUtil.route(this, Uri.parse(pathUrl), null)
                    } catch (e: UnsupportedEncodingException) {
                        HGLog.errorWithStack("MainActivity", "onNewIntent", e)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending handler work is cleared and the EventBus subscription removed, so late callbacks
        // do not reach a destroyed activity; all videos are released too.
        handler.removeCallbacksAndMessages(null)
        //解注册eventbus
        EventBus.getDefault().unregister(this)
        GSYVideoManager.releaseAllVideos()//释放所有
    }
}
