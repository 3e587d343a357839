/*
 * Shows one product's detail page. onCreate reads spuId and skuId, gives spuId to the view model
 * and to a set of view controllers, each bound to its own container, and starts the loads on three
 * view models. Loaded detail data comes back through LiveData: initSkuData picks the selected sku
 * and passes the product to the shared SkuInfoFragment. That sheet's buttons lead, after login
 * callbacks, to adding to the cart or to settlement. The share paths fetch an invite code,
 * compress a scene string and request a code image for a poster, or share a page path directly. A
 * small floating video passed in the intent is restored, paused and resumed with the lifecycle,
 * and its state is returned as the activity result by finishPage.
 */
package com.selravik.productdetail

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.google.gson.Gson
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.growingio.android.sdk.collection.GrowingIO
import com.selravik.app.R
import com.selravik.app.comm.SkuInfoFragment
import com.selravik.app.comm.api.WXCodeSevice
import com.selravik.app.comm.dto.response.InviteCodeResponseDTO
import com.selravik.app.comm.sp.SPApi
import com.selravik.app.comm.view.dialog.ProductPoster
import com.selravik.app.comm.view.dialog.PromoPoster
import com.selravik.app.comm.view.dialog.ShareDialog
import com.selravik.app.evaluation.viewmodel.EvaluationVM
import com.selravik.app.event.member.OpenMemberSuccessEvent
import com.selravik.app.event.sc.ShoppingCartNumMsg
import com.selravik.app.settlement.dto.request.SkuListBean
import com.selravik.common.ApiEventDTO
import com.selravik.common.MainScope
import com.selravik.common.api.CommonService
import com.selravik.common.api.StringCompressService
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.share.WXShare
import com.selravik.commonlib.ui.BaseAppCompatActivity
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.LoadingDialogUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.community.viewmodel.TalentArticleVM
import com.selravik.config.ApiServiceProvider
import com.selravik.gio.GIOHelper
import com.selravik.group.dialog.MissDialog
import com.selravik.member.api.InviteService
import com.selravik.member.dto.response.InviteResponseDTO
import com.selravik.productdetail.dialog.ShareProductDialog
import com.selravik.productdetail.dto.request.WxSceneVO
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO
import com.selravik.productdetail.dto.response.Promo
import com.selravik.productdetail.viewcontroller.ArticleViewController
import com.selravik.productdetail.viewcontroller.AttrViewController
import com.selravik.productdetail.viewcontroller.BannerViewController
import com.selravik.productdetail.viewcontroller.BrandViewController
import com.selravik.productdetail.viewcontroller.ButtonViewController
import com.selravik.productdetail.viewcontroller.ChoosePromoVC
import com.selravik.productdetail.viewcontroller.DetailViewController
import com.selravik.productdetail.viewcontroller.EvaluationViewController
import com.selravik.productdetail.viewcontroller.PriceViewController
import com.selravik.productdetail.viewcontroller.PromoViewController
import com.selravik.productdetail.viewcontroller.RecommendVC
import com.selravik.productdetail.viewcontroller.ResearcherController
import com.selravik.productdetail.viewcontroller.TitleViewController
import com.selravik.productdetail.viewmodel.ProductDetailVM
import com.selravik.video.widget.DetailSmallPlayer
import com.selravik.video.widget.FloatVideoContainer
import com.selravik.video.widget.ShareVideoState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_product_detail.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@Route(path = "/pages/product/detail")
public final class ProductDetailActivity : BaseAppCompatActivity() {

    var isFlagged: Boolean = false
    var hasSkuInfo: Boolean = false
    var shareUrl: String = ""
    /**
     * Parsed in onCreate from saved state or the launch extra; 0 means the value was missing or
     * not a number, and onCreate then toasts and finishes. It is saved back as a string in
     * onSaveInstanceState.
     */
    var spuId: Long = 0
    /**
     * The sku asked for at launch; 0 means none was given, so initSkuData falls back to the
     * product's defaultSKuId.
     */
    private var skuId: Long = 0
    private lateinit var bannerViewController: BannerViewController
    private lateinit var promoViewController: PromoViewController
    private lateinit var attrViewController: AttrViewController
    private lateinit var buttonViewController: ButtonViewController
    private var shareProductDialog: ShareProductDialog? = null
    var productPoster: ProductPoster? = null
    var shareDialog: ShareDialog? = null
    private var promoPoster: PromoPoster? = null
    /**
     * Fraction of titleFadeDistance scrolled, clamped to 0..1 and used directly as the tab bar's
     * alpha.
     */
    private var scrollOffset: Float = 0f
    /**
     * Set in initSkuData to true only when the product has more than one sku; showSkuInfo reads it
     * before pushing data into the sheet.
     */
    private var skuSelectable: Boolean = false
    private var floatVideoContainer: FloatVideoContainer? = null
    private var floatSmallVideo: DetailSmallPlayer? = null
    /**
     * True only when the launch intent carried a videoState; it gates the video pause and resume
     * and the result returned by finishPage.
     */
    private var hasFloatVideo: Boolean = false
    private var lastScrollY: Int = 0
    private val skuIdKey: String = "skuId"
    /**
     * Activity-scoped view models that outlive configuration changes, so the selected sku and the
     * cached codes survive a rotation.
     */
    val detailViewModel: ProductDetailVM by viewModels()
    private val evaluationVM: EvaluationVM by viewModels()
    private val talentArticleVM: TalentArticleVM by viewModels()
    val userManager: UserManager by lazy {
        BaseApplication.getInstance().applicationComponent.userManager()
    }
    /**
     * A single instance reused for every showing; showSkuInfo removes any fragment tagged
     * "sku_info" before showing it again.
     */
    var skuInfoFragment: SkuInfoFragment = SkuInfoFragment()
    /**
     * Scroll distance in pixels over which the tabs fade in: scrollY 250 gives alpha 0.5, and 500
     * or more gives 1.
     */
    private val titleFadeDistance: Float = 500.0f
    /**
     * onStop sends a type-4 event with this value only when it is neither null nor empty.
     */
    private var eventExtra: String? = ""

    /**
     * A saved value wins over the launch extra of the same key.
     */
    private fun getStringParam(savedInstanceState: Bundle?, key: String): String? {
        return savedInstanceState?.getString(key) ?: intent.getStringExtra(key)
    }

    override fun initContentView() {
        setContentView(R.layout.activity_product_detail)
    }

    override fun onBackPressed() {
        // A false return from the banner controller means it did not handle the press, so the
        // floating video is detached and the page closes through finishPage.
        if (!bannerViewController.onBackPressed()) {
            removeFloatVideo()
            finishPage()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the banner controller reacts to configuration changes; the other controllers are
        // not told.
        bannerViewController.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-numeric value such as "abc" throws NumberFormatException, which is caught and
        // becomes 0, the same as a missing value.
        val spuIdParam = getStringParam(savedInstanceState, "spuId")
        spuId = if (spuIdParam != null) {
            try {
                spuIdParam.toLong()
            } catch (e: Exception) {
                0L
            }
        } else {
            0L
        }
        if (spuId == 0L) {
            ToastUtils.showCenterToast(this, "\u4e0d\u5b58\u5728$spuId")
            finish()
        }
        // Parsed the same way as spuId; a missing or bad value gives 0, which means no sku was
        // requested.
        val skuIdParam = getStringParam(savedInstanceState, skuIdKey)
        skuId = if (skuIdParam != null) {
            try {
                skuIdParam.toLong()
            } catch (e: Exception) {
                0L
            }
        } else {
            0L
        }
        // The view model gets the id before the controllers attach, so they can read it at once.
        detailViewModel.setSpuIdValue(spuId)
        // Stores the launch "utm" extra, which may be null, in the app preferences.
        SPApi.app().setUtm(intent.getStringExtra("utm"))
        initTabs()
        // Pull-to-refresh is turned off and only the load-more pull is used; the listener set in
        // initListener handles it.
        val refreshLayout: SmartRefreshLayout = refreshHorizontal
        refreshLayout.setEnableOverScrollBounce(false)
        refreshHorizontal.setEnableRefresh(false)
        // initListener uses the lateinit controller fields, so initViewController must run first;
        // otherwise reading them throws UninitializedPropertyAccessException.
        initViewController()
        observeData()
        initListener()
        initSkuInfoHolder()
        initShareDialog()
        // The cart badge subscription is sticky, so a count posted earlier is delivered right
        // after registering.
        EventBus.getDefault().register(this)
        detailViewModel.getProductDetail(spuId)
        detailViewModel.getProductConfig()
        // Requests the first comment page, offset 0 and size 10, for this product.
        evaluationVM.getCommentList(0, 10, null, "GOODS_DETAILS_COMMENT", spuId)
        evaluationVM.getLabList(spuId)
        talentArticleVM.getResearcherInfo(spuId, null)
        // Runs after initViewController because it writes the banner controller's small video
        // fields.
        initFloatVideo()
    }

    private fun initTabs() {
        // Four fixed titles. A tap only moves the indicator to that index: it selects the page and
        // then scrolls with offset 0. The indicator starts fully transparent, and the scroll
        // listener fades it in.
        tabLayout?.let { indicator ->
            val titles = arrayOf("\u5546\u54c1", "\u6652\u5355", "\u8be6\u60c5", "\u63a8\u8350")
            val navigator = CommonNavigator(this)
            navigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = titles.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView = SimplePagerTitleView(context)
                    titleView.text = titles[index]
                    titleView.setOnClickListener {
                        indicator.onPageSelected(index)
                        indicator.onPageScrolled(index, 0f, 0)
                    }
                    return titleView
                }

                // A null indicator means no underline is drawn under the selected title.
                override fun getIndicator(context: Context): IPagerIndicator? = null
            }
            indicator.navigator = navigator
            indicator.alpha = 0.0f
        }
    }

    private fun initViewController() {
        // Each controller gets the activity, spuId and the id of the container it fills. Only the
        // banner, promo, button and attr controllers are kept as fields, because the listeners and
        // lifecycle methods call them later.
        val bannerController = BannerViewController()
        bannerController.attach(this, spuId, 2131296429)
        bannerViewController = bannerController
        val priceController = PriceViewController()
        priceController.attach(this, spuId, R.id.price_container)
        val titleController = TitleViewController()
        titleController.attach(this, spuId, R.id.title_container)
        val researcherController = ResearcherController()
        researcherController.attach(this, spuId, R.id.researcherContainer)
        val promoController = PromoViewController()
        promoController.attach(this, spuId, 2131298028)
        promoViewController = promoController
        val choosePromoController = ChoosePromoVC()
        choosePromoController.attach(this, spuId, R.id.choose_promo_container)
        // The button controller also receives the activity's bindToLifecycle transformer.
        val buttonController = ButtonViewController(bindToLifecycle())
        buttonController.attach(this, spuId, R.id.llProductBottom)
        buttonViewController = buttonController
        val detailController = DetailViewController()
        detailController.attach(this, spuId, 2131296671)
        val brandController = BrandViewController()
        brandController.attach(this, spuId, R.id.brand_container)
        val attrController = AttrViewController()
        attrController.attach(this, spuId, R.id.attr_container)
        attrViewController = attrController
        val evaluationController = EvaluationViewController()
        evaluationController.attach(this, spuId, 2131296784)
        val recommendController = RecommendVC()
        recommendController.attach(this, spuId, R.id.recommend_container)
        val articleController = ArticleViewController()
        articleController.attach(this, spuId, R.id.article_container)
    }

    private fun observeData() {
        // A failed load (after its error toast) or a product without skus closes the page.
        detailViewModel.finishEvent.observe(this, Observer {
            finish()
        })
        // Also fires again after refreshDetail reloads, and initSkuData then keeps the current
        // selection. Null values are ignored.
        detailViewModel.detailResponse.observe(this, Observer {
            if (it != null) {
                initSkuData(it)
                setGioPageVariable(spuId.toString(), it.spuName)
            }
        })
        // The loading dialog closes whatever result arrives; the sheet closes once a cart arrives.
        detailViewModel.addCartResult.observe(this, ShoppingCarDismissObserver(this))
    }

    private fun initListener() {
        back.clickWithTrigger {
            removeFloatVideo()
            finishPage()
        }
        share.clickWithTrigger { showShareProductDialog() }
        ivSharePromo.clickWithTrigger { shareDialog?.show() }
        detailToTop.clickWithTrigger { productScrollView.smoothScrollTo(0, 0) }
        // pulling the horizontal refresh jumps to the detail section
        refreshHorizontal.setOnLoadMoreListener { productScrollView.smoothScrollTo(0, findViewById<View>(2131296671).top) }
        productScrollView.fling(0)
        productScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            lastScrollY = scrollY
            // Example: scrollY 120 gives 120 / 500 = 0.24 for the tab alpha; Math.min caps it at 1
            // past 500.
            scrollOffset = Math.min(scrollY / titleFadeDistance, 1.0f)
            tabLayout?.alpha = scrollOffset
        })
        // The number given to showSkuInfo becomes the sheet's buy type: 1 for add to cart, 2 for
        // buy now, 3 for group buy, and 0 when the sheet is opened from the promo or specification
        // rows.
        buttonViewController.setOnAddCartClick { showSkuInfo(1) }
        buttonViewController.setOnBuyClick { showSkuInfo(2) }
        buttonViewController.setOnGroupBuyClick { showSkuInfo(3) }
        promoViewController.helpPromoClick = { showSkuInfo(0) }
        attrViewController.onSpecificationClick = { showSkuInfo(0) }
    }

    private fun initSkuInfoHolder() {
        // The sheet's buttons lead to addCartData, to buyAction for an ordinary purchase, or
        // through checkGroupBuy to a group purchase. A null sku from the select callback is
        // ignored, and any other sku becomes the view model's selection with notify set to true.
        skuInfoFragment.setAddCartAction { sku, quantity -> addCartData(sku, quantity) }
        skuInfoFragment.setBuyNowAction { sku, quantity -> buyAction(sku, quantity, false) }
        skuInfoFragment.setGroupBuyAction { sku, quantity -> checkGroupBuy { buyAction(sku, quantity, true) } }
        skuInfoFragment.skuSelectCallback = { sku -> sku?.let { detailViewModel.selectSku(true, it) } }
    }

    private fun initShareDialog() {
        // Both dialogs and both posters are built once and reused. The product dialog's
        // mini-program callback shares the page, and its poster callback fills the product poster;
        // both go through getInviteMemberCode.
        shareProductDialog = ShareProductDialog()
        shareProductDialog?.miniProgramCallback = { getInviteMemberCode(false) }
        shareProductDialog?.posterCallback = { getInviteMemberCode(true) }
        shareDialog = ShareDialog(this)
        shareDialog?.tag = "helpPromo"
        shareDialog?.setClickListener(ShareDialogClickListener(this))
        productPoster = ProductPoster(this, this)
        promoPoster = PromoPoster(this, this)
    }

    // restores the small floating video handed over by the previous page
    private fun initFloatVideo() {
        floatVideoContainer = findViewById(R.id.videoContainer)
        floatSmallVideo = findViewById(R.id.detail_player)
        // Without a handed-over state, the container is detached, so the later parent checks fail
        // and the pause, resume and remove paths do nothing.
        val videoState = intent.getParcelableExtra<ShareVideoState>("videoState")
        if (videoState != null) {
            hasFloatVideo = true
            bannerViewController.smallVideoContainer = floatVideoContainer
            bannerViewController.smallPlayer = floatSmallVideo
            floatSmallVideo?.let {
                it.setLooping(true)
                it.setReleaseWhenLossAudio(true)
                it.setRotateViewAuto(false)
                it.setIsTouchWiget(false)
            }
            floatSmallVideo?.restoreVideoState(videoState)
            // When the video is already playing, the container is sized to its aspect ratio with
            // the long side at 176dp. Example: 1920x1080 gives ratio 1.78, width 176dp and height
            // about 99dp; 1080x1920 gives ratio 0.5625, height 176dp and width 99dp. An unknown
            // size falls back to 99 by 176dp.
            if (floatSmallVideo!!.gsyVideoManager.isPlaying) {
                val videoWidth = floatSmallVideo?.gsyVideoManager?.videoWidth ?: 0
                val videoHeight = floatSmallVideo?.gsyVideoManager?.videoHeight ?: 0
                val width: Int
                val height: Int
                if (videoWidth != 0 && videoHeight != 0) {
                    val ratio = videoWidth.toFloat() / videoHeight
                    if (ratio > 1) {
                        width = DpUtil.dp2px(this, 176.0f)
                        height = (width / ratio).toInt()
                    } else {
                        height = DpUtil.dp2px(this, 176.0f)
                        width = (height * ratio).toInt()
                    }
                } else {
                    width = DpUtil.dp2px(this, 99.0f)
                    height = DpUtil.dp2px(this, 176.0f)
                }
                val size = Size(width, height)
                val params = floatVideoContainer?.layoutParams
                params?.width = size.width
                params?.height = size.height
                floatVideoContainer?.layoutParams = params
                floatSmallVideo?.resumeVideoState()
            } else {
                // A restored video that is not playing is started from its restored state.
                floatSmallVideo?.startPlayLogic()
            }
            // Closing the small player only detaches it; tapping its cover leaves the page and
            // returns the video state.
            floatSmallVideo?.closeButton?.setOnClickListener { removeFloatVideo() }
            floatSmallVideo?.coverView?.setOnClickListener { finishPage() }
        } else {
            findViewById<ViewGroup>(R.id.content_root).removeView(floatVideoContainer)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGetMessage(numMsg: ShoppingCartNumMsg) {
        // A count of 0 hides the badge; any other count is shown as it is.
        if (numMsg.num == 0) {
            shoppingCartNumMsg.visibility = View.GONE
        } else {
            shoppingCartNumMsg.visibility = View.VISIBLE
            shoppingCartNumMsg.text = numMsg.num.toString()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenSuccessEvent(openEvent: OpenMemberSuccessEvent) {
        // After membership opens, the detail is reloaded so member-dependent data is refreshed;
        // the current sku stays selected.
        refreshDetail()
    }

    override fun onPause() {
        super.onPause()
        // The pause and resume apply only while the floating container is still attached to the
        // layout.
        if (hasFloatVideo && floatVideoContainer?.parent != null) {
            floatSmallVideo?.onVideoPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (hasFloatVideo && floatVideoContainer?.parent != null) {
            floatSmallVideo?.onVideoResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both ids are written as strings because getStringParam reads them back with getString.
        outState.putString("spuId", spuId.toString())
        outState.putString(skuIdKey, skuId.toString())
    }

    override fun onStart() {
        super.onStart()
        // Sends a type-2 event on every start; postEvent drops it when the user is not logged in.
        postEvent(spuId.toString(), 2, null)
    }

    override fun onStop() {
        super.onStop()
        HGLog.d("productDetail", "onStop")
        if (!eventExtra.isNullOrEmpty()) {
            postEvent(spuId.toString(), 4, eventExtra)
        }
    }

    fun finishPage() {
        // Releases the banner's video first. With a floating video, its saved state goes back with
        // RESULT_OK; when saveVideoState returns null the intent has no extra.
        bannerViewController.releaseVideo()
        if (hasFloatVideo) {
            val intent = Intent()
            val state = floatSmallVideo?.saveVideoState()
            if (state != null) {
                intent.putExtra("videoState", state)
            }
            setResult(RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    fun getFirstImageUrl(): String? {
        // Requires a loaded detail because of the !!; callers check detailResponse first. A null
        // or empty image list gives null.
        val spuBean = detailViewModel.detailResponse.value!!
        if (!spuBean.imgUrlList.isNullOrEmpty()) {
            return spuBean.imgUrlList[0]
        }
        return null
    }

    fun refreshDetail() {
        // Skips reloading once the activity is finishing or destroyed.
        if (!isDestroyed && !isFinishing) {
            detailViewModel.getProductDetail(spuId)
        }
    }

    fun removeFloatVideo() {
        // Repeated calls skip the removal once the container is detached; the pause still runs
        // whenever a floating video was handed over.
        if (floatVideoContainer?.parent != null) {
            findViewById<ViewGroup>(R.id.content_root).removeView(floatVideoContainer)
        }
        if (hasFloatVideo) {
            floatSmallVideo?.onVideoPause()
        }
    }

    fun showShareProductDialog() {
        // Logged-out users are sent to the login route. For logged-in users, the dialog opens only
        // when a sku is selected; otherwise nothing happens.
        if (userManager.isLogin()) {
            if (detailViewModel.selectSkuLiveData.value?.skuBean != null) {
                shareProductDialog?.setProductIds(detailViewModel.spuId, detailViewModel.selectSkuLiveData.value?.skuBean)
                shareProductDialog?.show(supportFragmentManager, "share_product")
            }
        } else {
            ARouter.getInstance().build("/user/login").navigation()
        }
    }

    suspend fun compressString(s: String): String? {
        val service = ApiServiceProvider.getService(StringCompressService::class.java)
        // Returns the shortened form of s from the compress service, unwrapped by
        // requireSuccessData.
        return service.setShort(s).requireSuccessData()
    }

    suspend fun getWxCode(s: String): String? {
        // A code already held by the view model is returned without a request; this method does
        // not store a new code there.
        if (detailViewModel.wxCode != null) {
            return detailViewModel.wxCode
        }
        val spuId = detailViewModel.spuId
        val sceneVO = WxSceneVO(spuId, s)
        // "%3d" and "%2c" are the percent-encoded "=" and ",". Example: spuId 123 gives
        // "spuId%3d123%2c" followed by the compressed JSON of WxSceneVO(spuId, invite code).
        val builder = StringBuilder().append("spuId%3d").append(spuId).append("%2c")
        val sceneJson = Gson().toJson(sceneVO)
        val scene = builder.append(compressString(sceneJson)).toString()
        return createMimiCode("pages/product/detail", scene)
    }

    suspend fun createMimiCode(page: String, scene: String): String? {
        val sevice = ApiServiceProvider.getService(WXCodeSevice::class.java)
        // Asks the code service for an image for the given page and scene, with the flag passed as
        // the string "false". The result is turned into a string, and a null response gives null.
        val code: Any? = sevice.createQrCodeAsync(page, "false", scene)?.requireSuccessData()
        return code?.toString()
    }

    suspend fun getMemberInviteCode(): String {
        return try {
            // The code is kept in the view model after the first request. A response without a
            // code stores "", so later calls return "" without asking again. Any exception returns
            // "" and stores nothing.
            if (detailViewModel.inviteCode != null) {
                detailViewModel.inviteCode ?: ""
            } else {
                val service = ApiServiceProvider.getService(InviteService::class.java)
                val inviteResponse: InviteResponseDTO? = service.createShareInvitation().requireSuccessData()
                detailViewModel.inviteCode = inviteResponse?.invitationCode ?: ""
                detailViewModel.inviteCode ?: ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    fun getInviteMemberCode(toPoster: Boolean) {
        // Does nothing until the detail has loaded.
        if (detailViewModel.detailResponse.value != null) {
            lifecycleScope.safeLaunch { tryBlock {
                val inviteCode = getMemberInviteCode()
                // For a poster, the code image is loaded and the poster view redrawn; a null or
                // empty code leaves the poster unchanged. Otherwise the page path is shared with
                // spuId and the invite code as query values, the product name as title and the
                // first image.
                if (toPoster) {
                    val wxCode = getWxCode(inviteCode)
                    if (!wxCode.isNullOrEmpty()) {
                        productPoster?.loadProductCode(wxCode)
                        productPoster?.updateProductView()
                    }
                } else {
                    WXShare.shareWithImageUrl(
                        this@ProductDetailActivity,
                        "/pages/product/detail?spuId=$spuId&invitationCode=$inviteCode",
                        detailViewModel.detailResponse.value?.spuName, "", getFirstImageUrl(),
                        R.drawable.minipg_icon, null
                    )
                }
            } }
        }
    }

    fun getHelpPromoCode(toPoster: Boolean) {
        // Required because shareHelpPromo dereferences helpNeedVO with !!.
        if (detailViewModel.helpNeedVO.value != null) {
            lifecycleScope.safeLaunch { tryBlock {
                // The invite code comes from the view model's suspend getHelpInviteCode and is
                // passed straight to shareHelpPromo.
                shareHelpPromo(detailViewModel.getHelpInviteCode(), toPoster)
            } }
        }
    }

    suspend fun shareHelpPromo(inviteCodeResponse: InviteCodeResponseDTO?, toPoster: Boolean) {
        // A null response ends here without sharing. A missing promoId or skuId becomes 0.
        if (inviteCodeResponse == null) {
            return
        }
        val promoId = detailViewModel.helpNeedVO.value!!.promoId ?: 0L
        val helpSkuId = detailViewModel.helpNeedVO.value!!.skuId ?: 0L
        if (!toPoster) {
            WXShare.shareWithImageUrl(
                this,
                "/pages/help-buy/help-buy?skuId=$helpSkuId&promoId=$promoId&invitationCode=${inviteCodeResponse.invitationCode}",
                inviteCodeResponse.helpPromoRule.shareTitle, "",
                inviteCodeResponse.helpPromoRule.shareImg, R.drawable.minipg_icon, null
            )
            return
        }
        // Example: sku 5, promo 9 and code X give "skuId=5&promoId=9&invitationCode=X", which is
        // compressed before the code request. A null compression result ends the method, and an
        // empty code means no poster is shown.
        val scene = "skuId=$helpSkuId&promoId=$promoId&invitationCode=${inviteCodeResponse.invitationCode}"
        val compressed = compressString(scene) ?: return
        val wxCode = createMimiCode("pages/help-buy/help-buy", compressed)
        if (!wxCode.isNullOrEmpty()) {
            promoPoster?.loadQrCode(wxCode)
            promoPoster?.bindUser(userManager)
            promoPoster?.show()
        }
    }

    fun postEvent(spuId: String, type: Int?, extra: String?) {
        val service = ApiServiceProvider.getService(CommonService::class.java)
        val eventDTO = ApiEventDTO(spuId, type, extra)
        // Events are sent only for logged-in users, launched on MainScope through
        // PostEventRequest; onStart sends type 2 and onStop sends type 4.
        if (userManager.isLogin()) {
            MainScope.safeLaunch(PostEventRequest(this, service, eventDTO))
        }
    }

    fun checkGroupBuy(action: () -> Unit) {
        // Does nothing until the detail has loaded.
        if (detailViewModel.detailResponse.value != null) {
            val skuList = detailViewModel.detailResponse.value!!.skuList
            var existGroupBuy = false
            // Each sku that has a promo overwrites the flag, so the last such sku decides.
            // Example: A with existGroupBuy true followed by B with false gives false.
            for (skuBean in skuList) {
                if (skuBean.promo != null) {
                    existGroupBuy = skuBean.promo.existGroupBuy
                }
            }
            // When an open group exists, a toast is shown and the action does not run.
            if (existGroupBuy) {
                ToastUtils.showCenterToast(
                    this,
                    "\u60a8\u5f00\u8fc7\u8fd9\u4e2a\u56e2\u5566\uff0c\u8bf7\u5148\u5b8c\u6210\u4e0a\u4e00\u4e2a\u56e2"
                )
            } else {
                val selectedSku = detailViewModel.selectSkuLiveData.value?.skuBean
                // Group-buy types 3, 4 and 5 require VIP; other users get the MissDialog instead.
                // A null selected sku or promo makes contains(null) false, so the action runs.
                if (arrayOf(3, 4, 5).contains(selectedSku?.promo?.groupBuyType)) {
                    if (BaseApplication.getInstance().applicationComponent.userManager().isVip()) {
                        action()
                    } else {
                        val dialog = MissDialog()
                        dialog.configure(
                            R.drawable.ic_diamond, getString(R.string.group_member_only),
                            getString(R.string.join_group_member_only_hint), "\u5f00\u901a\u4f1a\u5458",
                            true, true
                        )
                        dialog.show(supportFragmentManager, "group_miss_vip")
                    }
                } else {
                    action()
                }
            }
        }
    }

    fun initSkuData(spuBean: ProductDetailResponseDTO.SpuBean) {
        // A product without skus closes the page.
        if (spuBean.skuList.isNullOrEmpty()) {
            finish()
            return
        }
        // First load: the requested skuId wins, then defaultSKuId, then -1. The banner shows the
        // sku image first only when a sku was requested. The page stays open only if the sku is
        // found and its goodType is 1 or 3; otherwise it finishes.
        if (detailViewModel.selectSkuLiveData.value == null) {
            var selectSkuId = spuBean.defaultSKuId ?: -1L
            if (skuId != 0L) {
                selectSkuId = skuId
            }
            bannerViewController.skuImgFirst = skuId != 0L
            val skuBean = SkuInfoFragment.findSku(spuBean, selectSkuId)
            if (skuBean != null && (skuBean.goodType == 1 || skuBean.goodType == 3)) {
                // The first selection is made with notify set to false; reselections after reloads
                // and sheet picks pass true.
                detailViewModel.selectSku(false, skuBean)
                skuSelectable = spuBean.skuList.size > 1
                skuInfoFragment.setProductData(spuBean, null)
                return
            }
            finish()
        } else {
            // Reload: the selected sku is swapped for the bean with the same skuId from the new
            // list, so it carries fresh data. If no bean matches, the old one stays selected.
            var selectedSku = detailViewModel.selectSkuLiveData.value!!.skuBean
            for (skuBean in spuBean.skuList) {
                if (skuBean.skuId == selectedSku.skuId) {
                    selectedSku = skuBean
                }
            }
            detailViewModel.selectSku(true, selectedSku)
            skuInfoFragment.setProductData(spuBean, null)
        }
    }

    fun setGioPageVariable(spuId: String, pageName: String?) {
        // Failures from the analytics SDK are logged and never reach the caller.
        try {
            val growingIO: GrowingIO = AbstractGrowingIO.getInstance()
            val jsonObject = JSONObject()
            jsonObject.put("pageName_pvar", pageName)
            jsonObject.put("pageType_pvar", "\u5546\u8be6\u9875")
            jsonObject.put("spu_pvar", spuId)
            growingIO.setPageVariable(this, jsonObject)
        } catch (e: Exception) {
            HGLog.errorWithStack("GIO", "", e)
        }
    }

    fun showSkuInfo(type: Int) {
        // Product data is pushed into the sheet here only when it has none, a sku is selected and
        // more than one sku exists.
        if (detailViewModel.detailResponse.value != null) {
            if (!detailViewModel.detailResponse.value!!.skuList.isNullOrEmpty()
                && detailViewModel.selectSkuLiveData.value != null
                && skuInfoFragment.spuData == null && skuSelectable
            ) {
                skuInfoFragment.setProductData(
                    detailViewModel.detailResponse.value!!,
                    detailViewModel.selectSkuLiveData.value!!.skuBean
                )
            }
        }
        // The buy type is set even when the sheet is not shown.
        skuInfoFragment.setBuyType(type)
        val fragment = skuInfoFragment
        // The sheet is shown only while the activity is at least STARTED. Any earlier fragment
        // tagged "sku_info" is removed first, allowing state loss, because the same instance is
        // shown again.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val oldFragment = supportFragmentManager.findFragmentByTag("sku_info")
            if (oldFragment != null) {
                supportFragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss()
            }
            fragment.show(supportFragmentManager, "sku_info")
        }
    }

    fun addCartData(skuListBean: ProductDetailResponseDTO.SpuBean.SkuListBean?, quantity: Int) {
        // A null sku is ignored.
        if (skuListBean == null) {
            return
        }
        // Adding to the cart waits for login; doAddCart runs only after the login callback reports it.
        userManager.fetchUserWithLogin(AddCartDataCallback(this, skuListBean, quantity), bindToLifecycle())
    }

    fun doAddCart(skuListBean: ProductDetailResponseDTO.SpuBean.SkuListBean?, quantity: Int) {
        // Precondition: the sku is non-null because of the !!; addCartData filters null before the
        // login callback.
        LoadingDialogUtil.show(this, null)
        detailViewModel.addToCart(skuListBean!!, quantity)
    }

    fun buyAction(skuListBean: ProductDetailResponseDTO.SpuBean.SkuListBean?, quantity: Int, isGroup: Boolean) {
        // The sheet is dismissed before the login check, so it closes even when the purchase does
        // not go ahead.
        skuInfoFragment.dismissAllowingStateLoss()
        if (skuListBean != null && 1.0 > Double.MIN_VALUE) {
            // A non-null sku goes through fetchUserWithLogin with BuyActionCallback, bound to the
            // lifecycle.
            userManager.fetchUserWithLogin(BuyActionCallback(this, skuListBean, quantity, isGroup), bindToLifecycle())
        }
    }

    fun goSettlement(skuListBean: ProductDetailResponseDTO.SpuBean.SkuListBean, quantity: Int, isGroup: Boolean) {
        // A promo that forbids buying now shows its condition dialog and does not navigate.
        if (skuListBean.promo != null && !skuListBean.promo.allowBuyNow) {
            showBuyCondition(skuListBean.promo)
            return
        }
        // Only a type-7 promo bought as a group sends its promoId; everything else sends -10001.
        // Example: promo 42 of type 7 with isGroup true gives 42, and the same sku bought normally
        // gives -10001.
        val promotionId = if (skuListBean.promo != null && skuListBean.promo.promoType == 7 && isGroup) {
            skuListBean.promo.promoId
        } else {
            -10001
        }
        val settlementSku = SkuListBean()
        settlementSku.promotionId = promotionId
        settlementSku.skuId = skuListBean.skuId
        settlementSku.quantity = quantity
        // Settlement receives a one-item list holding the sku, the quantity and the promotion id.
        val skuList = arrayListOf(settlementSku)
        ARouter.getInstance().build("/settlement/show").withString("fromSettlement", "FROM_SKU_PAGE")
            .withParcelableArrayList("skuList", skuList).navigation()
        // The direct order is tracked only once the detail has loaded. The total is the sku price
        // times the quantity, for example 59.0 × 2 = 118.0.
        if (detailViewModel.detailResponse.value != null) {
            val totalPrice = SkuInfoFragment.getSkuPrice(skuListBean) * quantity
            GIOHelper.trackDirectOrder(
                detailViewModel.detailResponse.value!!.spuId.toString(),
                skuListBean.skuId.toString(),
                totalPrice,
                quantity,
                detailViewModel.detailResponse.value!!.spuName
            )
        }
    }

    // explains why a promo sku cannot be bought right now
    private fun showBuyCondition(promo: Promo) {
        // Only state 0 with promoType 1 or 2, state 1 and state 2 show a dialog, and every other
        // combination shows nothing. Each dialog passes null for both button actions. State 1
        // names the user in promo.useName, and state 2 shows the begin and end dates formatted by
        // DateUtil.
        when (promo.state) {
            0 -> when (promo.promoType) {
                1 -> DialogManager.showConfirmDialog(
                    this, "\u5f00\u901a\u5e74\u5361\u53ef\u514d\u8d39\u9886\u53d6",
                    BaseApplication.getInstance().config.vipOpenYearTips, "\u53bb\u5f00\u901a",
                    null, "\u53d6\u6d88", null
                )
                2 -> DialogManager.showConfirmDialog(
                    this, "\u5f00\u901a\u4f1a\u5458\u53ef\u514d\u8d39\u9886\u53d6",
                    BaseApplication.getInstance().config.vipOpenMonthTips, "\u53bb\u5f00\u901a",
                    null, "\u53d6\u6d88", null
                )
            }
            1 -> DialogManager.showConfirmDialog(
                this, "\u793c\u5305\u5df2\u9886\u53d6",
                "\u793c\u5305\u5df2\u88ab" + promo.useName + "\u9886\u53d6",
                "\u67e5\u770b\u5176\u4ed6\u6743\u76ca", null,
                "\u53d6\u6d88", null
            )
            2 -> DialogManager.showConfirmDialog(
                this, "\u6d3b\u52a8\u672a\u5f00\u59cb\uff0c\u65e0\u6cd5\u9886\u53d6",
                "\u6d3b\u52a8\u65f6\u95f4\uff1a" + DateUtil.formatAsDate(promo.beginDate) + '\u81f3' + DateUtil.formatAsDate(promo.endDate),
                "\u67e5\u770b\u5176\u4ed6\u6743\u76ca", null,
                "\u53d6\u6d88", null
            )
        }
    }
}
