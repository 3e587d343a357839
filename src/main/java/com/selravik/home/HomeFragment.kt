package com.selravik.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.requireSuccessData
import com.selravik.app.R
import com.selravik.app.comm.util.MessageNumHelper
import com.selravik.app.comm.view.pan.ActivityInfoDto
import com.selravik.app.comm.view.pan.LuckPanDialog
import com.selravik.app.comm.view.pan.WheelSurfView
import com.selravik.app.comm.view.pan.api.LotteryService
import com.selravik.app.event.main.MainRefreshEvent
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.biz.PicUrlParse
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.ui.LoginHelper
import com.selravik.commonlib.ui.LoginRequest
import com.selravik.commonlib.user.User
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.user.UserManager.OnLoginCallback
import com.selravik.commonlib.utils.DpUtil
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.extensions.isEmpty
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.HomeLogDTO
import com.selravik.home.dto.response.HomeNavDTO
import com.selravik.home.viewmodel.HomeVM
import com.selravik.news.vm.MessageCenterViewModel
import app.text.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.random.Random

/**
 * @className HomeFragment
 * T-首页
 */

class HomeFragment : BaseFragment() {

  private val homeViewModel by viewModels<HomeVM>()
  private lateinit var userManager: UserManager
  /**
   * null means no login result yet, 1 means logged in, 0 means not logged in or the check failed.
   */
  private var loginState: Int? = null
  private var floorFragment: FloorFragment? = null
  /**
   * Starts at 0 to match the first tab shown.
   */
  private var selectedIndex = 0
  private var homeLog: HomeLogDTO? = null

  private val messageCenterViewModel by viewModels<MessageCenterViewModel>()

  override fun getLayoutId(): Int = R.layout.fragment_home_new_hg

  override fun initData(savedInstanceState: Bundle?) {
    // Registered here and unregistered only in onDestroy, so events can still arrive while the
    // view is gone.
    EventBus.getDefault().register(this)

    val imp = ApiServiceProvider.getService(HomeService::class.java)

    userManager = BaseApplication.instance.applicationComponent.userManager()

    // Reuses a FloorFragment that the child fragment manager already holds under this tag.
    // Otherwise a new one is built.
    val fragment = childFragmentManager.findFragmentByTag("home_floor")
    floorFragment = if (fragment == null) FloorFragment.newInstance(
      null,
      "首页",
      "首页"
    ) else fragment as FloorFragment
    floorFragment?.pendingPageId = "home"

    val transaction = childFragmentManager.beginTransaction()
    transaction.replace(R.id.vlayout_container, floorFragment!!, "home_floor")
    // The commit goes through even after state has been saved. A transaction made then is not part
    // of the saved state.
    transaction.commitAllowingStateLoss()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }


  override fun initListener() {
    //主页默认搜索
    homeViewModel.defaultSearchKey.observe(this, Observer { it ->
      requireView().findViewById<TextView>(R.id.searchTv).text = it ?: ""
    })
    homeViewModel.loadDefaultSearchKey()

    //Home Log
    homeViewModel.homeLogDTO.observe(this, Observer {
      it?.let {
        homeLog = it
        val width: Int
        val height: Int

        requireView().findViewById<ImageView>(R.id.homeLogoIv).run {
          PicUrlParse.parseImageSize(it.imgUrl ?: "").run {
            if (this != null) {
              // The size parsed from the URL is taken as dp, converted to px, then halved. For
              // example, a width of 200 at density 3 gives 600 px, then 300 px.
              width = DpUtil.dp2px(requireContext(), this.width) / 2
              height = DpUtil.dp2px(requireContext(), this.height) / 2

              layoutParams = layoutParams.apply {
                this.width = width
                this.height = height
              }
            } else {
              layoutParams = layoutParams.apply {
                this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
              }
            }
          }
        }
        requireView().findViewById<ImageView>(R.id.homeLogoIv).run {
          HGImageLoaderManager.load(
            ImageLoaderOptions.Builder(this, it.imgUrl ?: "")
              .setPlaceholder(R.drawable.icon_home_logo)
              .build()
          )
        }
      }
    })

    homeViewModel.getHomeLogo()

    // Category
    requireView().findViewById<LinearLayout>(R.id.clCategory).setVisibility(View.GONE)
    homeViewModel.navsData.observe(this, Observer { it ->
      if (!isEmpty(it)) {
        // The list from the LiveData is changed in place, so the extra first tab also shows up
        // later in navsData.value. Tab indexes and list indexes stay the same, and index 0 is this
        // local entry.
        it.add(0, HomeNavDTO("首页", null))
        requireView().findViewById<LinearLayout>(R.id.clCategory).visibility = View.VISIBLE
        initIndicator(it)
      }
    })
    homeViewModel.loadNavs()
  }

  override fun initView() {
    requireView().findViewById<ImageView>(R.id.homeLogoIv).clickWithTrigger {
      BizRouterUtil.navigate(
        requireContext(), homeLog?.router ?: "",
        null
      )
    }
    requireView().findViewById<ImageView>(R.id.homeLogoIv)
      .setOnLongClickListener {
        // Returning false leaves the long click unconsumed.
        false
      }
    requireView().findViewById<LinearLayout>(R.id.homeMessage).clickWithTrigger {
      CommonUtils.navigateToRoute("/pages/message/center")
    }
    requireView().findViewById<LinearLayout>(R.id.homeSearch).clickWithTrigger {
      CommonUtils.navigateToRoute("/pages/search/search")
    }
    requireView().findViewById<LinearLayout>(R.id.homeFamilyLl).clickWithTrigger {
      // A null state before the first onResume callback is handled as logged out and starts the
      // login flow.
      if (loginState == null || loginState != 1) {
        LoginHelper.startLogin(activity, object : LoginRequest {
          override fun onLoginResult(success: Boolean) {
            if (success) {
              CommonUtils.navigateToRoute("/pages/family-member/family-member")
            }
          }
        })
      } else {
        CommonUtils.navigateToRoute("/pages/family-member/family-member")
      }
    }

    requireView().findViewById<ImageView>(R.id.ivCategory).clickWithTrigger {
      CommonUtils.navigateToRoute("/pages/category/category")
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onGetMessage(mainRefreshEvent: MainRefreshEvent) {
    floorFragment?.autoRefresh()
  }

  override fun onResume() {
    super.onResume()
    userManager.fetchUserWithLogin(
      object : OnLoginCallback {
        override fun onResult(status: Int, user: User?) {
          // Only status 2 counts as logged in. Every other status hides the unread badge.
          if (2 == status) {
            loginState = 1
            requireView().findViewById<TextView>(R.id.homeMessageNum).visibility = View.VISIBLE
            messageCenterViewModel.loadUnreadCount()
            messageCenterViewModel.totalUnreads.observe(
              this@HomeFragment,
              Observer {
                MessageNumHelper.setMessageNum(
                  requireView().findViewById<TextView>(R.id.homeMessageNum),
                  requireContext(), it
                )
              })
          } else {
            loginState = 0
            requireView().findViewById<TextView>(R.id.homeMessageNum).visibility = View.INVISIBLE
          }
        }

        override fun onError(e: Throwable?) {
          loginState = 0
          requireView().findViewById<TextView>(R.id.homeMessageNum).visibility = View.INVISIBLE
        }
      }, lifecycleTransformer<User>()
    )
  }

  /**
   * submit().get() blocks until the image is ready, so this must run off the main thread, as it
   * does at the call inside withContext. Any failure returns the bundled drawable instead, so the
   * result is not null on that path.
   */
  private fun loadBitmap(url: String?): Bitmap? {
    return try {
      Glide.with(this).asBitmap().load(url ?: "").submit().get()
    } catch (e: Exception) {
      BitmapFactory.decodeResource(resources, R.drawable.trans_small_icon)
    }
  }

  class PanRotateEndListener : LuckPanDialog.RotateEndListener {
    override fun onPrizeResult(position: Int, prize: String?) {
    }

    override fun onWheelStopped(luckPan: WheelSurfView) {
      luckPan.startRotate(2)
    }
  }


  /**
   * All three lateinit fields must be set before invoke runs. Reading one that is unset throws.
   */
  class ShowPanConfigure : Function1<CoroutineScopeConfig, Unit> {
    lateinit var apiService: LotteryService
    lateinit var luckPanDialog: LuckPanDialog
    lateinit var homeFragment: HomeFragment

    override fun invoke(config: CoroutineScopeConfig) {
      config.apply {
        tryBlock = {
          val rs =
            apiService.getActivityInfo("POST_COMMENT_EVENT").requireSuccessData()

          if (rs != null && !isEmpty(rs.prizes)) {
            luckPanDialog.activityInfo = rs

            // 转盘奖品设置
            homeFragment.lifecycleScope.launch {
              // Prizes load one at a time, and each name and bitmap is appended together. This
              // keeps prizeNames and prizeBitmaps aligned by index.
              rs.prizes?.forEach {
                val bitmap = withContext(Dispatchers.IO) {
                  homeFragment.loadBitmap(it.imgUrl)
                }
                luckPanDialog.prizeNames.add(it.name ?: "")
                luckPanDialog.prizeBitmaps.add(bitmap!!)
              }

              // 转盘抽奖结果设置
              val num = luckPanDialog.activityInfo?.prizes?.size!!
              // nextInt excludes the upper bound. With 6 prizes this gives 0 to 5. num is at least
              // 1 because prizes was checked as non-empty before this block.
              luckPanDialog.setPrizeCount(Random.nextInt(0, num))

              luckPanDialog.show(homeFragment.fragmentManager!!, "luckPan_dialog")
            }
          }
        }
        // Failures from tryBlock are logged under the event key.
        catchBlock(true) {
          HGLog.error("POST_COMMENT_EVENT", it.message.toString())
        }
      }
    }
  }

  private fun initIndicator(navList: MutableList<HomeNavDTO>) {
    val commonNavigator =
      CommonNavigator(requireActivity())
    commonNavigator.rightPadding = DpUtil.dp2px(requireContext(), 5F)
    commonNavigator.leftPadding = DpUtil.dp2px(requireContext(), 5F)
    commonNavigator.isSkimOver = true
    commonNavigator.overScrollMode = View.OVER_SCROLL_NEVER
    commonNavigator.adapter =
      object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
          return navList.size
        }

        override fun getIndicator(context: Context?): IPagerIndicator {
          val indicator =
            LineGradientPagerIndicator(requireContext())
          indicator.setStartColor(ContextCompat.getColor(context!!, R.color.color_ffcdcd))
          indicator.setEndColor(ContextCompat.getColor(context, R.color.color_ff9a8d))
          indicator.setMode(2)
          indicator.setYOffset(UIUtil.dip2px(context, 3.0))
          indicator.setRoundRadius(UIUtil.dip2px(context, 1.5))
          indicator.setLineWidth(UIUtil.dip2px(context, 14.0))
          indicator.setLineHeight(UIUtil.dip2px(context, 3.0))
          return indicator
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
          val simplePagerTitleView =
            ScaleTransitionPagerTitleView(context)
          simplePagerTitleView.setSelectedType(Typeface.DEFAULT_BOLD)
          simplePagerTitleView.setNormalType(Typeface.DEFAULT)
          simplePagerTitleView.setMinScale(0.85f)
          simplePagerTitleView.setNormalColor(Color.WHITE)
          simplePagerTitleView.setSelectedColor(Color.WHITE)

          simplePagerTitleView.text = navList[index].name
          simplePagerTitleView.gravity = Gravity.TOP
          simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)

          val padding = UIUtil.dip2px(context, 10.0)
          simplePagerTitleView.setPadding(
            padding, UIUtil.dip2px(context, 3.0), padding, 0
          )
          simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
              // Tapping the tab that is already selected neither moves the indicator nor reloads
              // the page.
              if (selectedIndex != index) {
                requireView().findViewById<MagicIndicator>(R.id.indicatorHome)
                  .onPageSelected(index)
                selectedIndex = index

                val navList = homeViewModel.navsData.value
                if (!isEmpty(navList)) {
                  // The page id comes from the tapped entry, including the inserted first tab.
                  val categoryId = navList?.get(selectedIndex)?.pageId
                  floorFragment?.resetPage(categoryId)
                }
              }
            }
          })
          return simplePagerTitleView
        }
      }

    requireView().findViewById<MagicIndicator>(R.id.indicatorHome)
      .setNavigator(commonNavigator)
  }
}
