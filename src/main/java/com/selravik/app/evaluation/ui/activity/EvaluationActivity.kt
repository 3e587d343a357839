/*
 * Shows an evaluation list screen with a top ad banner, a title bar whose right text opens a rule
 * page, and a ViewPager holding two list fragments under a tab indicator. initView reads the
 * starting tab from the launching intent into selectedIndex. loadData builds the fragments, tabs
 * and banner, then moves the pager to that tab. onNewIntent reuses the same pager to switch tabs
 * and refresh both lists. The banner follows ConfigVM's config list and the first tab title
 * follows EvaluationVM's awaitCountData.
 */
package com.selravik.app.evaluation.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.util.TypedValue
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selravik.extensions.setVisible
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.view.BannerView
import com.selravik.app.comm.vm.ConfigVM
import com.selravik.app.evaluation.ui.fragment.EvaluationAlreadyListFragment
import com.selravik.app.evaluation.ui.fragment.EvaluationAwaitListFragment
import com.selravik.app.evaluation.viewmodel.EvaluationVM
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.SystemSettingUtils
import com.selravik.config.MineInvite
import com.selravik.home.LineGradientPagerIndicator
import com.selravik.home.ScaleTransitionPagerTitleView
import com.selravik.vip.adapter.VipTabAdapter
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 评价"列表"页面
 */
@Route(path = "/pages/my/comments")
class EvaluationActivity : CommonTitleAppActivity() {


    /**
     * Both fragments are assigned only in loadData and used in onNewIntent, so a new intent
     * handled before loadData has run would throw UninitializedPropertyAccessException.
     */
    lateinit var awaitFragment: EvaluationAwaitListFragment
    lateinit var alreadyFragment: EvaluationAlreadyListFragment


    /**
     * Zero-based page of evaluationVp to show: 0 is the first tab and 1 is the second.
     */
    private var selectedIndex: Int = 0

    private val evaluationVM by viewModels<EvaluationVM>()

    private val configVM by viewModels<ConfigVM>()

    override fun initView() {

        // The extra may arrive as a String or as an Int. A String "1" is kept as it is, an Int
        // extra 1 with no String extra becomes "1", and a missing extra becomes "0".
        defaultIndex = intent.getStringExtra("defaultIndex") ?: intent.getIntExtra("defaultIndex", 0).toString()
        // Integer.parseInt throws NumberFormatException for a non-numeric string, whereas
        // onNewIntent parses with toIntOrNull.
        selectedIndex = Integer.parseInt(defaultIndex)


        intent.getStringExtra("orderNo")

        titleView.setTitle(getString(R.string.ui_title_evaluation_list))
        titleView.setRightText(getString(R.string.ui_evaluation_list_rule))
        titleView.setRightTextColor(ContextCompat.getColor(this, R.color.theme_color))
    }

    override fun initListener() {
        // Tapping the right-hand rule text opens a floor page through BizRouterUtil, with this
        // activity as the context.
        titleView.setRightTvListener {
            BizRouterUtil.navigate(
                this@EvaluationActivity,
                "/pages/floor?pageId=386",
                null
            )
        }
    }

    /**
     * Text form of the starting tab, written by initView before it is parsed into selectedIndex.
     */
    var defaultIndex = "0"

    override fun getLayoutId(): Int = R.layout.activity_evaluation_list


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Here defaultIndex is read as a String extra, as in initView, falling back to an Int extra
        // and then to 0.
        selectedIndex = intent?.getStringExtra("defaultIndex")?.toIntOrNull() ?: intent?.getIntExtra("defaultIndex", 0) ?: 0
        // Changing the pager page also moves the tab indicator, because loadData bound the two
        // with ViewPagerHelper.
        findViewById<ViewPager>(R.id.evaluationVp).currentItem = selectedIndex
        // After the page switch, the first list's refresh is finished and the second list is asked
        // to refresh.
        awaitFragment.finishRefresh()
        alreadyFragment.triggerRefresh()
        //处理通知
        val checkNotification = intent?.getBooleanExtra("check_notification", false) == true
        // The dialog appears only when the intent sets check_notification and the system reports
        // notifications as disabled for this app. Its title is empty and its cancel button has no
        // listener.
        if (checkNotification && !NotificationManagerCompat.from(applicationContext)
                .areNotificationsEnabled()
        ) {
            DialogManager.showConfirmDialog(
                this,
                "",
                "打开系统通知，优惠信息不错过",
                "去设置",
                {
                    // The confirm button sends the user to this app's system settings page.
                    SystemSettingUtils.openAppSetting(this)
                },
                "取消",
                null
            )
        }

    }

    override fun loadData() {


        // Requests the config entry keyed COMMENT_HEAD_AD, whose result arrives through
        // itemListResponseDTO.
        configVM.getConfig("COMMENT_HEAD_AD")
        // Each emission rebuilds the banner. Only the first item's value is read, and a null or
        // empty list, or an empty value, hides the banner.
        configVM.itemListResponseDTO.observe(this, Observer { infoList ->
            if (infoList.isNullOrEmpty() ) {
                findViewById<BannerView>(R.id.evBanner).setVisible(false)
                return@Observer
            }

            val value = infoList[0].value
            if (value.isNullOrEmpty() ) {
                findViewById<BannerView>(R.id.evBanner).setVisible(false)
                return@Observer
            }else{
                findViewById<BannerView>(R.id.evBanner).setVisible(true)
            }

            // Any parse or cast failure hides the banner again.
            try {

                // The anonymous TypeToken subclass keeps the generic List<MineInvite> type
                // available to Gson at runtime.
                val type = object  : TypeToken<List<MineInvite?>?>() {
                }.type

                val adList = Gson().fromJson<Any>(
                    infoList[0].value,
                    type
                ) as List<MineInvite>


                val adImages = ArrayList<String?>(adList.size)

                for(item  in adList){
                    // A null image URL becomes an empty string, so the image list stays
                    // index-aligned with adList, which the click handler indexes by banner
                    // position.
                    adImages.add(item.imgUrl ?: "")
                }

                findViewById<BannerView>(R.id.evBanner).setImages(adImages)
                    .setImageLoader(object : ImageLoader() {
                        override fun displayImage(
                            context: Context,
                            path: Any,
                            imageView: ImageView
                        ) {
                            // RoundedCorners(12) rounds each image with a 12-pixel radius, and
                            // PREFER_ARGB_8888 asks Glide for full 32-bit colour decoding.
                            Glide.with(context).load(path)
                                .apply(
                                   RequestOptions.bitmapTransform(RoundedCorners(12)).format(DecodeFormat.PREFER_ARGB_8888))
                                .into(imageView)
                        }

                        override fun createImageView(context: Context?): ImageView {
                            val imageView = super.createImageView(context)
                            // FIT_XY stretches each image to fill the banner without keeping its
                            // aspect ratio.
                            imageView.scaleType = ImageView.ScaleType.FIT_XY
                            return imageView
                        }
                    }).start()

                findViewById<BannerView>(R.id.evBanner).setOnBannerListener(object  :OnBannerListener{
                    override fun OnBannerClick(position: Int) {
                        // The banner position indexes adList directly. A null router becomes an
                        // empty Uri that is still handed to the router.
                        val url = adList[position].router
                        val uri = Uri.parse(url ?: "")
                        BizRouterUtil.navigate(this@EvaluationActivity, uri, null)
                    }

                })

            } catch (e: Exception) {
                findViewById<BannerView>(R.id.evBanner).setVisible(false)
            }

        })


        // Writes the received count into the first tab's title through the
        // ui_evaluation_list_magic_title_one format. If the navigator is not a CommonNavigator or
        // the title view is not a SimplePagerTitleView, the safe casts yield null and nothing
        // changes, and any other exception is ignored.
        evaluationVM.awaitCountData.observe(this) {
            try {
                val indicator =
                    (findViewById<MagicIndicator>(R.id.evaluationMg).navigator as? CommonNavigator)?.getPagerTitleView(
                        0
                    ) as? SimplePagerTitleView
                if (indicator != null) {
                    indicator.text =
                        String.format(getString(R.string.ui_evaluation_list_magic_title_one), it)
                }
            } catch (e: Exception) {

            }
        }

        // The first title starts as fixed text and is replaced once the count observer runs. The
        // second title comes from a string resource.
        val titles = arrayListOf(
            "待晒单"
        )
        titles.add(
            getString(R.string.ui_evaluation_list_magic_title_two)
        )
        val fragments = ArrayList<Fragment>()
        // Arguments 0 and 1 match the page positions at which the two fragments are added.
        awaitFragment = EvaluationAwaitListFragment.newInstance(0)
        fragments.add(awaitFragment)
        alreadyFragment = EvaluationAlreadyListFragment.newInstance(1)
        fragments.add(alreadyFragment)
        // This behavior flag asks the adapter to move only the visible page's fragment to RESUMED.
        val mTabAdapter = VipTabAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        mTabAdapter.setFragments(fragments)
        // A limit equal to the page count, which is 2, keeps both fragments alive when switching
        // tabs.
        findViewById<ViewPager>(R.id.evaluationVp).offscreenPageLimit = titles.size
        findViewById<ViewPager>(R.id.evaluationVp).adapter = mTabAdapter
        val mCommonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles evenly across the indicator width instead of laying
        // them out to scroll.
        mCommonNavigator.isAdjustMode = true
        val mCommonNavigatorAdapter: CommonNavigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val mScaleTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
                // Unselected titles shrink to 0.9375 of their size, so 16sp shows as 15sp. Because
                // both colours are the same, only scale and bold weight mark the selected tab.
                mScaleTransitionPagerTitleView.minScale = 0.9375f
                mScaleTransitionPagerTitleView.normalType = Typeface.DEFAULT
                mScaleTransitionPagerTitleView.selectedType = Typeface.DEFAULT_BOLD
                mScaleTransitionPagerTitleView.normalColor =
                    ContextCompat.getColor(context, R.color.color_333333)
                mScaleTransitionPagerTitleView.selectedColor =
                    ContextCompat.getColor(context, R.color.color_333333)
                mScaleTransitionPagerTitleView.text = titles[index]
                mScaleTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                mScaleTransitionPagerTitleView.setOnClickListener {
                    // Each title view captures its own index, so tapping the second title (index
                    // 1) moves the pager to page 1.
                    findViewById<ViewPager>(R.id.evaluationVp).currentItem = index
                }
                return mScaleTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val mLinePagerIndicator = LineGradientPagerIndicator(context)
                // MODE_EXACTLY draws a line of fixed lineWidth (14dp) under the selected title,
                // with 3dp rounded ends, instead of matching the title width.
                mLinePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                mLinePagerIndicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                mLinePagerIndicator.lineWidth = UIUtil.dip2px(context, 14.0).toFloat()
                return mLinePagerIndicator
            }
        }
        mCommonNavigator.adapter = mCommonNavigatorAdapter
        findViewById<MagicIndicator>(R.id.evaluationMg).navigator = mCommonNavigator
        // Binding forwards page scroll and selection events to the indicator, so the tab highlight
        // follows swipes.
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.evaluationMg),
            findViewById<ViewPager>(
                R.id.evaluationVp
            )
        )
        // This is set after the adapter is attached so the requested page exists. For example,
        // defaultIndex "1" opens the second tab.
        findViewById<ViewPager>(R.id.evaluationVp).currentItem = selectedIndex

    }

    companion object {



    }
}
