/*
 * Shows flash-sale sessions as swipeable pages under a custom tab strip. initData asks the view
 * model to load the promotions, and each list its LiveData delivers goes to setupTabs. setupTabs
 * builds one SecKillFragment per entry, puts them in the ViewPager through SecKillTabAdapter, and
 * builds a MagicIndicator CommonNavigator whose tab views are inflated per entry. The first page
 * shown is the last entry that matches the promoid extra, or, when that extra is absent, the last
 * entry whose promoState is 1. The tab selection callbacks share viewBeans: onDeselected fills it
 * with the other tabs' views and a VIP flag, and onSelected reads it to recolor the title bar and
 * the tabs.
 */
package com.selravik.seckill

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.gyf.immersionbar.ImmersionBar
import com.selravik.app.R
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.ui.BaseAppActivity
import com.selravik.commonlib.utils.DpUtil
import com.selravik.extensions.extras
import com.selravik.seckill.adapter.SecKillTabAdapter
import com.selravik.seckill.dto.SecKillPromoDTO
import com.selravik.seckill.dto.SecKillViewBean
import com.selravik.seckill.vm.SecKillViewModel
import kotlinx.android.synthetic.main.activity_sec_kill.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.json.JSONObject

/** @desc: 秒杀 */
@Route(path = "/pages/limit-buy/limit-buy")
class SecKillActivity : BaseAppActivity() {

   /**
    * Rebuilt on each setupTabs call; the navigator's getCount reads its size, so it must be filled
    * before the navigator is attached.
    */
   var fragments: MutableList<Fragment>? = null
   /**
    * Kept so that onDeselected can fetch the other tabs' title views by position.
    */
   var commonNavigator: CommonNavigator? = null

   /**
    * Optional promotion id from the launch extras, used by setupTabs to choose the first page.
    */
   private val promoId:String? by extras("promoid", null)
   private val sceKillViewModel:SecKillViewModel by viewModels()
   /**
    * Refilled by onDeselected and read by onSelected, so what onSelected recolors depends on the
    * latest deselection; while it is empty, onSelected changes no other tab.
    */
   val viewBeans = ArrayList<SecKillViewBean>()

   override fun getLayoutId(): Int {
      return R.layout.activity_sec_kill
   }

   override fun initListener() {
      findViewById<ImageView>(R.id.common_title_view_left_iv).setOnClickListener {
         finish()
      }
   }

   override fun initView() {

      // Analytics page variables; any exception is logged and not rethrown, so view setup still
      // continues.
      val growingIO = AbstractGrowingIO.getInstance()
      try {
         val attributes = JSONObject()
         attributes.put("pageType_pvar", "限时补贴")
         attributes.put("pageName_pvar", "限时补贴")
         growingIO.setPageVariable(this, attributes)
      } catch (e: Exception) {
         HGLog.errorWithStack("GIOHelper", "reportEvent", e)
      }


      // The status bar is transparent with light icons, and the title layout is pushed below it by
      // the status bar height.
      ImmersionBar.with(this)
              .titleBarMarginTop(findViewById<RelativeLayout>(R.id.rl_title))
              .statusBarDarkFont(false)
              .transparentStatusBar()
              .init()

   }

   override fun initData() {
      // Each emission of the LiveData rebuilds every fragment and tab, and the observer follows
      // the activity lifecycle.
      sceKillViewModel.loadSecKillPromo()
      sceKillViewModel.secKillPromoDTO.observe(this, Observer<List<SecKillPromoDTO>> {
         setupTabs(it)
      })
   }

   /**
   *  切换会场
   * */
   private fun setupTabs(result: List<SecKillPromoDTO>) {
      // Stays 0 when nothing matches; later matches overwrite earlier ones, e.g. promoId null and
      // states [2,1,1] give index 2.
      var defaultSelectIndex = 0
      fragments = mutableListOf()
      for ((index, secKillPromoDTO) in result.withIndex()) {
         fragments!!.add(SecKillFragment.newInstance(secKillPromoDTO))
         // && binds tighter than ||, so either the id match or the null-id state check alone
         // selects the index.
         if (promoId != null && promoId == secKillPromoDTO.id || (promoId == null && secKillPromoDTO.promoState == 1)) {
            defaultSelectIndex = index
         }
      }
      // Only the visible fragment is moved to the resumed state; the others stay started.
      val adapter = SecKillTabAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT).apply {
         setFragments(this@SecKillActivity.fragments!!)
      }
      vp_sec_kill.adapter = adapter
      // The limit equals the page count, so every session's fragment stays alive; e.g. 6 sessions
      // keep all 6 pages in memory.
      vp_sec_kill.offscreenPageLimit = result.size
      commonNavigator = CommonNavigator(this@SecKillActivity).apply {
         // In adjust mode, fewer than 5 tabs share the width equally; 5 or more tabs scroll.
         setAdjustMode(result.size < 5)
         rightPadding = DpUtil.dp2px(this@SecKillActivity, 14f)
         isSkimOver = true
         this.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int = fragments!!.size
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
               val titleView = CommonPagerTitleView(context)
               val customLayout = LayoutInflater.from(context).inflate(R.layout.item_tab_sec_kill, null)
               val tvTitle = customLayout.findViewById<TextView>(R.id.tv_time_title)
               val tvSubTitle = customLayout.findViewById<TextView>(R.id.tv_time_sub_title)
               val llTab = customLayout.findViewById<LinearLayout>(R.id.ll_tab)
               val crownIv = customLayout.findViewById<ImageView>(R.id.crownIv)
               // Indexed the same way as fragments, since both come from the same result list.
               val secKillPromoDTO = result[index]
               tvTitle.text = secKillPromoDTO.startTimeShow
               // States 1, 2 and 3 each get their own subtitle label; any other state leaves the
               // subtitle blank.
               when (secKillPromoDTO.promoState) {
                  1 -> {//抢购中
                     tvSubTitle.text = "抢购中"
                  }
                  2 -> {//已开抢
                     tvSubTitle.text = "已开抢"
                  }
                  3 -> {//即将开抢
                     tvSubTitle.text = "即将开抢"
                  }
                  else -> {
                     tvSubTitle.text = ""
                  }
               }
               // Type 0 marks a VIP session, which shows the crown; onDeselected uses the same
               // test for its VIP styling.
               crownIv.visibility = if (secKillPromoDTO.type == 0)
                  View.VISIBLE else View.GONE
               titleView.contentView = customLayout

               titleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                  override fun onSelected(index: Int, totalCount: Int) {
                     // Every bean carries the same isVip flag, so the title bar images end in the
                     // same style however many beans there are.
                     for (bean in viewBeans){
                        if (bean.isVip){//VIP TAB样式
                           this@SecKillActivity.findViewById<ImageView>(R.id.common_title_view_left_iv).setImageResource(R.drawable.icon_skill_left)
                           this@SecKillActivity.findViewById<ImageView>(R.id.secKillTitleIv).setImageResource(R.drawable.ic_sec_kill_title_vip)
                           val textTitleView = bean.customLayout.findViewById<TextView>(R.id.tv_time_title)
                           textTitleView.setTextColor(ContextCompat.getColor(context!!, R.color.color_8B5E42))
                           val textSubTitleView = bean.customLayout.findViewById<TextView>(R.id.tv_time_sub_title)
                           textSubTitleView.setTextColor(ContextCompat.getColor(context!!, R.color.color_8B5E42))

                        }else{//普通TAB样式
                           this@SecKillActivity.findViewById<ImageView>(R.id.common_title_view_left_iv).setImageResource(R.drawable.icon_skill_white_left)
                           this@SecKillActivity.findViewById<ImageView>(R.id.secKillTitleIv).setImageResource(R.drawable.ic_sec_kill_title)
                           val textTitleView = bean.customLayout.findViewById<TextView>(R.id.tv_time_title)
                           textTitleView.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                           val textSubTitleView = bean.customLayout.findViewById<TextView>(R.id.tv_time_sub_title)
                           textSubTitleView.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                        }
                     }

                     // The selected tab loses its subtitle background and is dimmed to half
                     // opacity; onDeselected restores full opacity.
                     tvSubTitle.background = null
                     llTab.alpha=0.5f
                  }

                  override fun onDeselected(index: Int, totalCount: Int) {
                     // Cleared first so the list reflects only the latest deselection.
                     viewBeans.clear()
                     // The flag comes from the deselected tab's own entry and is copied onto every
                     // other tab's bean.
                     val isVip = if (secKillPromoDTO.type==0) (true) else (false)
                     for (i in 0 until totalCount){
                        if (i!=index) {
                           // The cast holds because getTitleView always returns a
                           // CommonPagerTitleView.
                           viewBeans.add(SecKillViewBean(
                              commonNavigator!!.getPagerTitleView(i) as CommonPagerTitleView, isVip = isVip
                           ))
                        }
                     }
                     // Leaving a VIP tab switches the page background to the VIP drawable and
                     // gives this tab the VIP colors.
                     if(isVip){//未选中的是VIP的时候，选中选中的TAB 还是切换到VIP TAB
                        this@SecKillActivity.findViewById<ImageView>(R.id.common_title_view_left_iv).setImageResource(R.drawable.icon_skill_left)
                        this@SecKillActivity.findViewById<ImageView>(R.id.secKillTitleIv).setImageResource(R.drawable.ic_sec_kill_title_vip)
                        secKillLl.setBackground(ContextCompat.getDrawable(context!!, R.drawable.icon_sec_kill_bg))
                        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_8B5F43))
                        tvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.color_EFD1A1))
                        tvSubTitle.setBackgroundResource(R.drawable.shape_tab_vip_sec_kill)
                     }else{//未选中的是VIP的时候，选中选中的TAB 切换到普通TAB
                        tvTitle.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                        tvSubTitle.setTextColor(ContextCompat.getColor(context!!, R.color.color_E33228))
                        tvSubTitle.setBackgroundResource(R.drawable.shape_tab_sec_kill)
                        secKillLl.setBackgroundColor(ContextCompat.getColor(this@SecKillActivity, R.color.color_E33228))
                     }
                     // Undoes the half opacity that onSelected applied.
                     llTab.alpha=1f
                  }
                  // Scroll progress callbacks are left empty; tab styling changes only on select
                  // and deselect.
                  override fun onLeave(i: Int, i1: Int, leavePercent: Float, leftToRight: Boolean) {

                  }
                  override fun onEnter(i: Int, i1: Int, enterPercent: Float, leftToRight: Boolean) {

                  }
               })
               // Changing the current item makes ViewPagerHelper forward the page change, which
               // fires the selection callbacks.
               titleView.setOnClickListener {
                  vp_sec_kill.currentItem = index
                  titleView.contentView = customLayout
                  HGLog.info("SECKILLTAG", "setOnClickListener$index")
               }
               return titleView
            }

            // Returning null means no indicator is drawn; the only selection feedback comes from
            // the tab views.
            override fun getIndicator(context: Context?): IPagerIndicator? {
               return null
            }
         }
      }
      magic_sec_kill.navigator = commonNavigator
      // The binding forwards page scrolls and selections from the ViewPager to the navigator.
      ViewPagerHelper.bind(magic_sec_kill, vp_sec_kill)
      // Set after the binding so that the navigator receives this first selection.
      vp_sec_kill.currentItem = defaultSelectIndex
   }
   interface SelectBgListener{

   }

}
