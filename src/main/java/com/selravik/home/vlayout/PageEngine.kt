/*
 * Builds the floors of a home page shown in a vlayout RecyclerView and keeps the floating
 * navigation in step with scrolling. buildFloors turns each response item into a floor by its
 * location code, then marks which floors are navigation targets and how far the floating
 * navigation stays visible. It returns the list without assigning floors, so the other methods see
 * it only once it is stored there. initRecyclerView and setNavigationViews provide the views.
 * After that, updateNavigation picks a child through findJudgeData and syncs the floating
 * navigation, and preloadFloors and scrollToFloor walk floors by index and by accumulated item
 * count.
 */
package com.selravik.home.vlayout

import android.util.Pair
import android.view.View
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.selravik.extensions.setVisible
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.floor.BannerBrotherFloor
import com.selravik.home.vlayout.floor.BannerFloor
import com.selravik.home.vlayout.floor.BaseFloor
import com.selravik.home.vlayout.floor.ChannelFloor
import com.selravik.home.vlayout.floor.DayCouponFloor
import com.selravik.home.vlayout.floor.FeaturedOneFloor
import com.selravik.home.vlayout.floor.FeaturedTwoFloor
import com.selravik.home.vlayout.floor.FixBottomFloor
import com.selravik.home.vlayout.floor.FloatBottomRightFloor
import com.selravik.home.vlayout.floor.FreeOrderFloor
import com.selravik.home.vlayout.floor.GiftReceiveTipFloor
import com.selravik.home.vlayout.floor.HotAreaFloor
import com.selravik.home.vlayout.floor.ImageScrollFloor
import com.selravik.home.vlayout.floor.MemberCardFloor
import com.selravik.home.vlayout.floor.MemberCouponFloor
import com.selravik.home.vlayout.floor.MemberFloor
import com.selravik.home.vlayout.floor.MenuFloor
import com.selravik.home.vlayout.floor.NavigationBottomNFloor
import com.selravik.home.vlayout.floor.NavigationFloatFloor
import com.selravik.home.vlayout.floor.PromotionFloor
import com.selravik.home.vlayout.floor.RecommendFloor
import com.selravik.home.vlayout.floor.RedPacketFloor
import com.selravik.home.vlayout.floor.RedPacketTwoFloor
import com.selravik.home.vlayout.floor.SeckillFloor
import com.selravik.home.vlayout.floor.SmallBannerFloor
import com.selravik.home.vlayout.floor.ThematicOneFloor
import com.selravik.home.vlayout.floor.ThematicScrollFloor
import com.selravik.home.vlayout.floor.ThematicThreeFloor
import com.selravik.home.vlayout.floor.ThematicTwoFloor
import com.selravik.home.vlayout.floor.TipsFloor
import com.selravik.home.vlayout.widget.EmptyCardView
import com.selravik.home.vlayout.widget.ThematicFrameLayout
import com.selravik.home.vo.HomeAllResponseVO
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Every floor built here receives context and this engine, so floors can reach the engine's views
 * and state; manager is passed only to FreeOrderFloor.
 */
class PageEngine(
    val manager: FragmentManager,
    var pT: String,
    private var context: ComponentActivity
) {
    var pageName: String = ""

    var prefix: String = ""

    /**
     * Read-only view of pT, so reassigning pT changes pageType as well.
     */
    val pageType: String
        get() = pT

    /**
     * Set by setNavigationViews; buildFloors shows it only when some item has location 50 and
     * hides it otherwise, and does nothing while it is null.
     */
    private var bottomNavigation: LinearLayout? = null

    /**
     * Like navigationV, writable only through setNavigationViews.
     */
    var navigation: LinearLayout? = null
        private set

    var navigationV: View? = null
        private set

    var recyclerView: RecyclerView? = null
        private set

    /**
     * Both this and delegateAdapter stay null when the RecyclerView uses other types, which makes
     * updateNavigation return early and scrollToFloor do nothing.
     */
    private var layoutManager: VirtualLayoutManager? = null

    private var delegateAdapter: DelegateAdapter? = null

    var magicIndicator: MagicIndicator? = null

    /** Number of floors loaded ahead by [preloadFloors]. */
    private var preloadCount: Int = 20

    /**
     * Order must match the order of the sub adapters in delegateAdapter, because scrollToFloor
     * adds item counts in this order to get an adapter position.
     */
    var floors: List<BaseFloor> = ArrayList()

    /**
     * Reset by every buildFloors call and set only from the first item with location 49.
     */
    private var navigationFloatFloor: NavigationFloatFloor? = null

    /**
     * Shows or hides the floating navigation depending on the floor under the indicator
     * and selects the tab that belongs to it.
     */
    fun updateNavigation() {
        try {
            if (navigationFloatFloor == null || magicIndicator == null || layoutManager == null || delegateAdapter == null) {
                return
            }
            val judgeData = findJudgeData(layoutManager!!)
            // findJudgeData returns null when the layout has no child at index 1, so there is
            // nothing to measure.
            if (judgeData?.second == null) {
                return
            }
            val top = judgeData.second.top
            // The child counts as under the indicator when its top is at most 10px below the
            // indicator's bottom; with a 120px indicator, a top of 130 qualifies and 131 does not,
            // and above that nothing changes.
            if (top <= magicIndicator!!.height + 10) {
                val adapterPair = delegateAdapter!!.findAdapterByPosition(judgeData.first) ?: return
                // Cast assumes every sub adapter registered with delegateAdapter is a
                // VBaseAdapter; a ClassCastException lands in the catch below.
                val adapter = adapterPair.second as VBaseAdapter<*>
                if (adapter.isNavigationVisible()) {
                    // Checking the current visibility first avoids setting it, and reporting it to
                    // VdsAgent, on every scroll event.
                    if (navigationFloatFloor?.getNavigationLayout()?.visibility == View.GONE) {
                        navigationFloatFloor?.getNavigationLayout()?.let {
                            it.visibility = View.VISIBLE
                            VdsAgent.onSetViewVisibility(it, View.VISIBLE)
                        }
                    }
                    // A visible but non-anchor floor keeps the navigation shown without changing
                    // the selected tab.
                    if (!adapter.isNavigationAnchor()) {
                        return
                    }
                    // Maps the adapter back to its floor by adapter identity.
                    val floor = floors.firstOrNull { it.isNavigationAnchor() && it.adapters.contains(adapter) }
                    if (floor != null) {
                        val id = floor.getPageVO().id
                        // The tab index is the position of the content entry whose route equals
                        // the floor id; with routes [a, b, c] and floor id b, tab 1 is selected.
                        val index = navigationFloatFloor!!.getPageVO().contentList?.indexOfFirst { it.route == id }
                        if (index != null && index != -1) {
                            navigationFloatFloor?.setCurrentIndex(index)
                        }
                    }
                    return
                }
                // Reached for floors after the last anchor, whose navigation-visible flag
                // buildFloors set to false.
                if (navigationFloatFloor?.getNavigationLayout()?.visibility == View.VISIBLE) {
                    navigationFloatFloor?.getNavigationLayout()?.let {
                        it.visibility = View.GONE
                        VdsAgent.onSetViewVisibility(it, View.GONE)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun initRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Precondition: the RecyclerView's layout manager and adapter must be set before this
        // call.
        if (recyclerView.layoutManager == null) {
            throw IllegalStateException("must set LayoutManager First ")
        }
        if (recyclerView.adapter == null) {
            throw IllegalStateException("must set Adapter First ")
        }
        layoutManager = recyclerView.layoutManager as? VirtualLayoutManager
        delegateAdapter = recyclerView.adapter as? DelegateAdapter
    }

    fun buildFloors(pageVOs: List<HomeAllResponseVO>): List<BaseFloor> {
        navigationFloatFloor = null
        val floorList = ArrayList<BaseFloor>()
        if (pageVOs.isEmpty()) {
            return floorList
        }
        // floorList.size is the index among kept floors, not among pageVOs; for locations [1, 99,
        // 2] the unknown 99 is dropped and the TipsFloor gets index 1.
        pageVOs.forEachIndexed { _, vo ->
            val floor: BaseFloor? = when (vo.location) {
                1 -> BannerFloor(context, this, floorList.size, vo)
                2 -> TipsFloor(context, this, floorList.size, vo)
                3 -> MenuFloor(context, this, floorList.size, vo)
                5 -> ChannelFloor(context, this, floorList.size, vo)
                6 -> PromotionFloor(context, this, floorList.size, vo)
                7 -> MemberFloor(context, this, floorList.size, vo)
                8 -> SmallBannerFloor(context, this, floorList.size, vo)
                10 -> ThematicScrollFloor(context, this, floorList.size, vo)
                12 -> ThematicOneFloor(context, this, floorList.size, vo)
                13 -> ThematicTwoFloor(context, this, floorList.size, vo)
                14 -> ThematicThreeFloor(context, this, floorList.size, vo)
                15 -> FeaturedOneFloor(context, this, floorList.size, vo, false)
                16 -> FeaturedTwoFloor(context, this, floorList.size, vo, false)
                17 -> SeckillFloor(context, this, floorList.size, vo)
                21 -> HotAreaFloor(context, this, floorList.size, vo)
                22 -> BannerBrotherFloor(context, this, floorList.size, vo)
                23 -> RedPacketFloor(context, this, floorList.size, vo)
                24 -> RedPacketTwoFloor(context, this, floorList.size, vo)
                // Locations 25 to 28, 33 to 36 and 40 reuse the thematic floors and differ only in
                // the card name they set.
                25 -> ThematicScrollFloor(context, this, floorList.size, vo).apply { setCardName("\u7ea2\u5305\u5546\u54c1") }
                26 -> ThematicOneFloor(context, this, floorList.size, vo).apply { setCardName("\u7ea2\u5305\u5546\u54c1") }
                27 -> ThematicTwoFloor(context, this, floorList.size, vo).apply { setCardName("\u7ea2\u5305\u5546\u54c1") }
                28 -> ThematicThreeFloor(context, this, floorList.size, vo).apply { setCardName("\u7ea2\u5305\u5546\u54c1") }
                29 -> FloatBottomRightFloor(context, this, floorList.size, vo)
                30 -> FixBottomFloor(context, this, floorList.size, vo)
                31 -> DayCouponFloor(context, this, floorList.size, vo)
                32 -> MemberCouponFloor(context, this, floorList.size, vo)
                33 -> ThematicScrollFloor(context, this, floorList.size, vo).apply { setCardName("\u6d3b\u52a8\u4e13\u9898") }
                34 -> ThematicOneFloor(context, this, floorList.size, vo).apply { setCardName("\u6d3b\u52a8\u4e13\u9898") }
                35 -> ThematicTwoFloor(context, this, floorList.size, vo).apply { setCardName("\u6d3b\u52a8\u4e13\u9898") }
                36 -> ThematicThreeFloor(context, this, floorList.size, vo).apply { setCardName("\u6d3b\u52a8\u4e13\u9898") }
                37 -> MemberCardFloor(context, this, floorList.size, vo)
                39 -> FreeOrderFloor(manager, context, this, floorList.size, vo)
                40 -> ThematicScrollFloor(context, this, floorList.size, vo).apply { setCardName("\u9996\u5f00\u7279\u4ef7\u5546\u54c1\u6c60") }
                41 -> GiftReceiveTipFloor(context, this, floorList.size, vo)
                42 -> ImageScrollFloor(context, this, floorList.size, vo)
                44, 45 -> RecommendFloor(context, this, floorList.size, vo)
                49 -> {
                    // Only the first floating navigation of a page is used
                    if (navigationFloatFloor == null) {
                        navigationFloatFloor = NavigationFloatFloor(context, this, floorList.size, vo)
                        navigationFloatFloor
                    } else {
                        null
                    }
                }
                50 -> NavigationBottomNFloor(context, this, floorList.size, vo)
                else -> null
            }
            // build runs before the floor joins the list; unknown locations and extra floating
            // navigations yield null and are skipped.
            floor?.build()
            if (floor != null) {
                floorList.add(floor)
            }
        }
        if (navigationFloatFloor != null) {
            if (!navigationFloatFloor!!.getPageVO().contentList.isNullOrEmpty()) {
                val routes = navigationFloatFloor!!.getPageVO().contentList!!.map { it.route }
                // Floors up to the last navigation target keep the floating navigation visible
                var lastAnchorIndex = 0
                // lastAnchorIndex ends at the last floor whose id is one of the routes; with six
                // floors and anchors at 1 and 3, floors 0 to 3 get visible and floors 4 and 5 do
                // not. If no floor matches, it stays 0, so only floor 0 is marked visible.
                for (i in 0 until floorList.size) {
                    val floor = floorList[i]
                    if (routes.contains(floor.getPageVO().id)) {
                        floor.setNavigationAnchor(true)
                        lastAnchorIndex = i
                    }
                }
                for (i in 0 until floorList.size) {
                    floorList[i].setNavigationVisible(i <= lastAnchorIndex)
                }
            }
        }
        // Checks the raw pageVOs, so an item with location 50 shows the bottom navigation even
        // when its floor is null.
        if (pageVOs.firstOrNull { it.location == 50 } != null) {
            bottomNavigation?.let { it.setVisible(true) }
            return floorList
        }
        bottomNavigation?.let { it.setVisible(false) }
        return floorList
    }

    fun preloadFloors(start: Int) {
        try {
            // Clamps to the list end; with 30 floors and start 15, floors 15 to 29 are checked,
            // and a start at or past the end checks none.
            val end = Math.min(preloadCount + start, floors.size)
            for (i in start until end) {
                val floor = floors[i]
                // Only lazy floors in load state 0 load; other states are left alone, so repeated
                // calls do not reload them.
                if (floor.isLazyLoad() && floor.getLoadState() == 0) {
                    floor.loadData()
                }
            }
        } catch (e: Exception) {
        }
    }

    fun scrollToFloor(id: String?, offset: Int) {
        if (id == null || recyclerView == null) {
            return
        }
        // Adapter position of the floor is the sum of the item counts of all floors before it
        var position = 0
        var found = false
        for (floor in floors) {
            if (floor.getPageVO().id == id) {
                found = true
                break
            }
            position += floor.getItemCount()
        }
        // An unknown id leaves the scroll position unchanged.
        if (!found) {
            return
        }
        layoutManager?.scrollToPositionWithOffset(position, offset)
    }

    /**
     * Finds the first visible child after the top one that is not a thematic frame or an empty card.
     */
    fun findJudgeData(manager: VirtualLayoutManager): Pair<Int, View>? {
        // Child indices from getChildAt are taken as lining up with adapter positions from
        // firstPosition onward.
        val firstPosition = manager.findFirstVisibleItemPosition()
        // With first 10 and last 15, count is 5 and children 1 to 4 are checked; if child 2 is the
        // first suitable one, position 12 is returned.
        val count = manager.findLastVisibleItemPosition() - firstPosition
        var skipped = 0
        for (i in 1 until count) {
            val childAt = manager.getChildAt(i)
            if (childAt != null && childAt !is ThematicFrameLayout && childAt !is EmptyCardView) {
                return Pair(firstPosition + i, childAt)
            }
            // After three unsuitable children, the fourth one ends the search and is returned
            // paired with position firstPosition + 1.
            if (skipped == 3) {
                return Pair(firstPosition + 1, childAt!!)
            }
            skipped++
        }
        // Fallback when the loop finds nothing or does not run, for instance when fewer than three
        // items are visible.
        val childAt = manager.getChildAt(1) ?: return null
        return Pair(firstPosition + 1, childAt)
    }

    /**
     * Must run before buildFloors for the bottom navigation to be shown or hidden, since
     * buildFloors only toggles a view that is already set.
     */
    fun setNavigationViews(bottomNavigation: LinearLayout?, navigation: LinearLayout, navigationV: View) {
        this.bottomNavigation = bottomNavigation
        this.navigation = navigation
        this.navigationV = navigationV
    }
}
