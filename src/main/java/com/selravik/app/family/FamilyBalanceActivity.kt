/*
 * Shows a family account screen with a horizontal strip of family members, the account balance and
 * two swipeable tabs of account details. initView gets the FamilyService and UserManager from the
 * application component, sets up the member list and builds the tab pager with its title
 * indicator. onResume then sends two independent requests, one for members and one for the
 * balance. Each request works on the io scheduler, delivers on the main thread and is tied to the
 * activity lifecycle through lifecycleTransformer. onResume dereferences familyService,
 * userManager and memberAdapter with !!, so it relies on initView having set them first.
 */
package com.selravik.app.family

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.view.dialog.WhatFamilyAccountDialog
import com.selravik.app.family.adapter.FamilyMemberAdapter
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.home.LineGradientPagerIndicator
import com.selravik.home.ScaleTransitionPagerTitleView
import com.selravik.user.ui.api.FamilyService
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.vip.adapter.VipTabAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Registers this screen with ARouter under this path, so other code can open it with a path string
 * instead of the class.
 */
@Route(path = "/pages/family-member/account")
class FamilyBalanceActivity : CommonTitleAppActivity() {

    /**
     * Null until initView assigns it. Its data is replaced with the member list on each onResume.
     */
    var memberAdapter: FamilyMemberAdapter? = null

    /**
     * Built from the shared Retrofit instance in initView and used only by onResume.
     */
    var familyService: FamilyService? = null

    var userManager: UserManager? = null

    /**
     * 页面布局
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_family_balance
    }

    /**
     * 初始化监听
     */
    override fun initListener() {
        // Each tap builds a new dialog and shows it.
        findViewById<TextView>(R.id.familyBalanceWhat).setOnClickListener {
            WhatFamilyAccountDialog(this).build().show()
        }
    }

    /**
     * 初始化view
     */
    override fun initView() {
        titleView.setTitle("家庭账户")
        familyService = BaseApplication.getInstance().applicationComponent.retrofit().create(FamilyService::class.java)
        userManager = BaseApplication.getInstance().applicationComponent.userManager()
        findViewById<RecyclerView>(R.id.user_family_rv).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        memberAdapter = FamilyMemberAdapter()
        // Returning false lets the RecyclerView keep scrolling. ACTION_UP forwards a tap to the
        // container, which the list would otherwise absorb. An UP that ends a drag is skipped, so
        // lifting a finger after scrolling does not open the member page.
        findViewById<RecyclerView>(R.id.user_family_rv).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP && (v as RecyclerView).scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                findViewById<LinearLayout>(R.id.user_family_ll).performClick()
            }
            return@setOnTouchListener false
        }
        // A negative offset of 10dp pulls every avatar after the first 10dp to the left, so
        // neighbours overlap. Position 0 keeps a zero offset so the row starts flush with the
        // list's left edge.
        val space = DpUtil.dp2px(this, (-10).toFloat())
        findViewById<RecyclerView>(R.id.user_family_rv).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = 0
                } else {
                    outRect.left = space
                }
            }
        })
        findViewById<RecyclerView>(R.id.user_family_rv).adapter = memberAdapter

        // This row is the click target for direct taps and for taps that the list's touch listener
        // forwards.
        findViewById<LinearLayout>(R.id.user_family_ll).setOnClickListener {
            ARouter.getInstance().build("/pages/family-member/family-member").navigation()
        }

        // The titles and types lists are read by the same index. Tab 0 ("收入", income) gets a
        // fragment of type 1 and tab 1 ("支出", expense) gets type 2. The fragments, titles and
        // pager pages must keep the same order.
        val titles = listOf("收入", "支出")
        val types = listOf(1, 2)
        val fragments = mutableListOf<Fragment>()
        for (type in types) {
            fragments.add(AccountDetailsFragment.newInstance(type))
        }
        val tabAdapter = VipTabAdapter(supportFragmentManager!!, 1)
        tabAdapter.setFragments(fragments)
        // The limit equals the tab count of 2, so neither detail fragment is dropped when the user
        // switches tabs.
        findViewById<ViewPager>(R.id.familyBalanceVp).offscreenPageLimit = titles.size
        findViewById<ViewPager>(R.id.familyBalanceVp).adapter = tabAdapter
        val commonNavigator = CommonNavigator(this).apply {
            // Adjust mode spreads the two titles evenly across the indicator's width instead of
            // letting them scroll.
            isAdjustMode = true
            adapter = object : CommonNavigatorAdapter() {

                override fun getCount(): Int {
                    return titles.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return ScaleTransitionPagerTitleView(context).apply {
                        // The unselected title shrinks to 15/16 of its size, so 16sp becomes 15sp.
                        // The normal and selected colours are the same, so only the scale and the
                        // bold typeface show which tab is selected.
                        minScale = 15 / 16f
                        setNormalType(Typeface.DEFAULT)
                        setSelectedType(Typeface.DEFAULT_BOLD)
                        setNormalColor(ContextCompat.getColor(context, R.color.color_333333))
                        setSelectedColor(ContextCompat.getColor(context, R.color.color_333333))
                        text = titles[index]
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        setOnClickListener {
                            // Tapping a title only moves the pager. The binding below then moves
                            // the indicator to match.
                            this@FamilyBalanceActivity.findViewById<ViewPager>(R.id.familyBalanceVp).currentItem = index
                        }
                    }
                }

                override fun getIndicator(context: Context?): IPagerIndicator? {
                    return LineGradientPagerIndicator(context).apply {
                        mode = 2
                        roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                        // The underline has a fixed width of 14dp and 3dp rounded corners.
                        lineWidth = UIUtil.dip2px(context, 14.0).toFloat()
                    }
                }
            }
        }
        findViewById<MagicIndicator>(R.id.familyBannerMagic).navigator = commonNavigator
        // This binding forwards the pager's scroll and page-change events to the indicator, so
        // swiping and tapping both keep the two in step.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.familyBannerMagic), findViewById<ViewPager>(R.id.familyBalanceVp))
    }

    /**
     * 加载数据
     */
    override fun loadData() {
    }

    /**
     * Both requests run on every resume, so the member strip and the balance refresh after the
     * user comes back from the member page.
     */
    override fun onResume() {
        super.onResume()
        familyService!!.getFamilyMembers()
            .compose(HGResultHelper.handlePageResult())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleTransformer())
            .subscribe(object : HGDefaultObserver<HGPageBaseDTO<FamilyMemberInfoResponseDTO>>() {
                override fun onNext(familyMemberInfoResponseDTOHGPageBaseDTO: HGPageBaseDTO<FamilyMemberInfoResponseDTO>) {
                    // The run block is labelled members so the nested run on the user can still
                    // reach the member list as this@members.
                    familyMemberInfoResponseDTOHGPageBaseDTO.data.run members@{
                        memberAdapter!!.setNewData(this)
                        userManager!!.user.run {
                            // The add icon appears only for a master user with fewer than 4
                            // members. For example, 3 members show it and 4 or more hide it.
                            // Non-master users never see it. If master is null, the !! throws.
                            if (master!!) {
                                if (this@members.size >= 4) {
                                    findViewById<ImageView>(R.id.user_image_family_add).visibility = View.GONE
                                } else {
                                    findViewById<ImageView>(R.id.user_image_family_add).visibility = View.VISIBLE
                                }
                            } else {
                                findViewById<ImageView>(R.id.user_image_family_add).visibility = View.GONE
                            }
                        }
                    }
                }
            })
        // This request does not wait for the member request, so the two can finish in either
        // order.
        familyService!!.getFamilyBalance()
            .compose(HGResultHelper.handleHGResult())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleTransformer())
            .subscribe(object : HGDefaultObserver<Long>() {
                override fun onNext(familyBalance: Long) {
                    showBalance(familyBalance)
                }

                private fun showBalance(familyBalance: Long) {
                    // The balance comes as a Long and is formatted with MoneyUtil.formatMoney
                    // before it is shown.
                    findViewById<TextView>(R.id.familyBalanceMoney).text = MoneyUtil.formatMoney(familyBalance)
                }
            })
    }

}
