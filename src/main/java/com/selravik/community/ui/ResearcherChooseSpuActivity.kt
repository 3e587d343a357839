/*
 * Shows a two-tab screen for one author: the first tab picks goods to publish about, and the
 * second lists what the author has already published. initView reads the author id, builds both
 * fragments in that order and puts them in a ViewPager. It then binds a MagicIndicator tab strip
 * to the pager, so clicking or swiping on either one moves the other. loadData watches the view
 * model and writes the count of bound goods into the first tab's title. onNewIntent reuses the
 * running screen to reload the published tab and switch to it.
 */
package com.selravik.community.ui

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.createExtrasDelegate
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.community.dto.ResearcherSpuDTO
import com.selravik.community.viewmodel.ResearchChooseVM
import com.selravik.home.LineGradientPagerIndicator
import com.selravik.home.ScaleTransitionPagerTitleView
import com.selravik.vip.adapter.VipTabAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

@Route(path = "/pages/research/chooseSpu")
class ResearcherChooseSpuActivity : CommonTitleAppActivity() {
    /**
     * Activity-scoped view model; only bindSpuData is read here, in loadData.
     */
    private val researchChooseVM by viewModels<ResearchChooseVM>()


    /**
     * Taken from the "authorId" intent extra; -1 marks it as absent, and initView checks for that.
     */
    private val authorId by createExtrasDelegate("authorId", -1L)

    /**
     * Kept so onNewIntent can reach the fragment; both stay null until initView runs, and the safe
     * call then skips the reload.
     */
    var ownerResearcherFragment: OwnerResearcherFragment? = null
    var chooseSpuFragment: ChooseSpuFragment? = null


    @Instrumented
    override fun onNewIntent(intent: Intent?) {
        VdsAgent.onNewIntent(this, intent)
        super.onNewIntent(intent)//刷新已发布的内容并切换到已发布页
        ownerResearcherFragment?.reload()
        // Index 1 is the published tab because initView adds the choose fragment first and the
        // owner fragment second.
        findViewById<ViewPager>(R.id.researcherVp).currentItem = 1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_researcher_choose_spu
    }

    override fun initView() {
        // finish() only schedules closing, so the rest of initView still runs and builds the tabs
        // with -1.
        if (authorId == -1L)
            finish()

        titleView.setTitle("选择商品")
        // Order must match the fragments list below; the size also drives the navigator count and
        // the offscreen limit.
        val titles = listOf<String>("发布", "已发布")
        val fragments = arrayListOf<Fragment>()
        chooseSpuFragment = ChooseSpuFragment.newInstance(authorId)
        fragments.add(chooseSpuFragment!!)
        ownerResearcherFragment = OwnerResearcherFragment.newInstance(authorId)
        fragments.add(ownerResearcherFragment!!)
        val viewPagerAdapter = VipTabAdapter(supportFragmentManager, 1)
        viewPagerAdapter.setFragments(fragments)
        // A limit of 2 keeps both pages attached, so switching tabs does not rebuild either
        // fragment.
        findViewById<ViewPager>(R.id.researcherVp).offscreenPageLimit = titles.size
        findViewById<ViewPager>(R.id.researcherVp).adapter = viewPagerAdapter

        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles evenly across the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                // Normal and selected colors are the same, so only the bold type and the scale
                // mark the selected tab; 16 × 0.9375 gives 15 at the smallest scale.
                simplePagerTitleView.setMinScale(0.9375f)
                simplePagerTitleView.normalType = Typeface.DEFAULT
                simplePagerTitleView.selectedType = Typeface.DEFAULT_BOLD
                simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.color_333333)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.color_333333)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(v: View?) {
                        VdsAgent.onClick(this, v)
                        // index is captured per title, so each title scrolls the pager to its own
                        // page.
                        findViewById<ViewPager>(R.id.researcherVp).currentItem = index
                    }
                })
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LineGradientPagerIndicator(context)
                indicator.mode = 2
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 14.0).toFloat()
                indicator.yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.researcherMg).navigator = commonNavigator
        // Forwards pager scroll and selection events to the indicator, so the underline follows
        // swipes.
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.researcherMg),
            findViewById<ViewPager>(R.id.researcherVp)
        )
    }

    override fun initListener() {
    }

    override fun loadData() {
        // Observed with this activity as lifecycle owner, so updates are delivered only while it
        // is active.
        researchChooseVM.bindSpuData.observe(this, Observer<ResearcherSpuDTO> { response ->
            if (null != response) {
                try {
                    val navigator: CommonNavigator? =
                        findViewById<MagicIndicator>(R.id.researcherMg).navigator as? CommonNavigator
                    val firstTabTitle: SimplePagerTitleView =
                        navigator?.getPagerTitleView(0) as? SimplePagerTitleView ?: return@Observer

                    // A null list leaves the title as it was; with 3 bound items, 3 is placed into
                    // the format string. Any exception is swallowed, which also leaves the title
                    // unchanged.
                    firstTabTitle.text = String.format(
                        getString(R.string.ui_researcher_choose_magic_title_one),
                        response.bindSpuList?.size ?: return@Observer
                    )

                } catch (e: java.lang.Exception) {
                }
            }
        })
    }

}
