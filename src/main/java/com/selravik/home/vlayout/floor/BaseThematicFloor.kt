/*
 * Builds a thematic floor from one HomeAllResponseVO as a header card, an optional goods card made
 * by the subclass, and then a footer or a plain divider, appending each to cards in that order.
 * createCards takes the source type and data from the last content entry, creates a pool if none
 * exists, and marks the floor lazy when the pool has no goods. onShown then fetches goods for that
 * source and passes them to onGoodsLoaded. sourceInfo links the two steps, so onShown needs
 * createCards to have run and set it.
 */
package com.selravik.home.vlayout.floor

import android.net.Uri
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.config.ApiServiceProvider
import com.selravik.gio.GIOHelper
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.selravik.home.vlayout.PageEngine
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vo.HomeAllResponseVO
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.safeLaunch
import com.selravik.extensions.requireSuccessPage

/**
 * 抽取商品瀑布流+header和footer公共逻辑。
 * - 商品瀑布流加载逻辑
 * - header和footer的构建
 * @param showFooter 是否显示 footer
 */
abstract class BaseThematicFloor(
    context: ComponentActivity,
    pageEngine: PageEngine,
    type: Int,
    floorData: HomeAllResponseVO,
    private val showFooter: Boolean = true
) : BaseFloor(context, pageEngine, type, floorData) {

    /* header和footer */
    private var headerAdapter: VBaseAdapter<HomeAllResponseVO>? = null
    /**
     * 子类实例化的商品瀑布流。
     */
    var contentAdapter: VBaseAdapter<*>? = null
        private set
    private var footerAdapter: VBaseAdapter<HomeAllResponseVO>? = null

    /* 记录 sourceType 和 sourceData，商品池接口需要 */
    private var sourceInfo: Pair<Int, String>? = null
    /** 上报楼层名称 */
    var title: String = "专题"

    /**
     * Sets the floor name that header and footer clicks report to GIOHelper.trackModuleClick.
     */
    fun setCardName(name: String) {
        title = name
    }
    /** header 和 footer 是否绑定楼层数据 */
    var bindItems = true
        private set

    /**
     * Called only from onShown, and only with a non-empty list whose items already carry this
     * floor's location.
     */
    abstract fun onGoodsLoaded(spus: MutableList<SpuDTO>)

    override fun createCards() {
        // The apply blocks below read these local copies of bindItems.
        var bindHeaderItem = bindItems
        var bindFooterItem = bindItems
        val headerHelper = SingleLayoutHelper()
        // The header passes applySecond = false and the footer or divider passes applyFirst =
        // false, so each card applies only part of the configured padding.
        wrapperPadding(activity, headerHelper, floorData.component?.padding, applySecond = false)
        setBackgroundColor(headerHelper, floorData.component?.backgroundColor)
        headerAdapter = VBaseAdapter<HomeAllResponseVO>(activity, 18).apply {
            layoutId = R.layout.layout_home_hg_thematic_header
            layoutHelper = headerHelper
            holderCreater = HeaderCardHolderCreater
            if (bindHeaderItem) {
                addItem(floorData)
            }
            // The route and report run only when the item has a picture link, because the header
            // is always built even when no link is configured.
            itemClickWithTrigger { _: View, _: Int, item: HomeAllResponseVO ->
                if (!item.component?.pictureLink.isNullOrEmpty()) {
                    BizRouterUtil.route(activity, Uri.parse(item.component?.pictureLink), null)
                    GIOHelper.trackModuleClick(
                        engine.pageType,
                        engine.pageName,
                        title,
                        floorData.title,
                        -1,
                        "0",
                        engine.prefix
                    )
                }
            }
        }
        attachListener(headerAdapter!!)
        cards.add(headerAdapter!!)
        val contentList = floorData.contentList ?: arrayListOf()
        // With no content entries, no goods card is added and sourceInfo stays null.
        if (contentList.isNotEmpty()) {
            contentList.last().let { dto ->
                var poolInfo = dto.poolInfo
                // sourceInfo is written only when the last entry has both a type and non-empty
                // data. A value set by an earlier createCards call is kept if the current entry
                // lacks them.
                if (!dto.sourceData.isNullOrEmpty() && dto.sourceType != null) {
                    sourceInfo = dto.sourceType!! to dto.sourceData!!
                }
                sourceInfo?.let { (_, second) ->
                    if (poolInfo == null) {
                        // The first argument comes from sourceData parsed as a Long, so "1024"
                        // gives 1024. A non-numeric sourceData throws NumberFormatException here.
                        poolInfo = PoolInfoResponseDTO(
                            second.toLong(), "", 0, 0,
                            arrayListOf(), "", "", 0
                        )
                        // The new pool is written back onto the entry because onShown reads
                        // spuNumber from contentList.last().poolInfo.
                        dto.poolInfo = poolInfo
                    }
                    // An empty pool gets a non-null list and makes the floor lazy-load, so goods
                    // come from the request in onShown.
                    if (poolInfo!!.spus.isNullOrEmpty()) {
                        if (poolInfo!!.spus == null) {
                            poolInfo!!.spus = arrayListOf()
                        }
                        lazyLoad = true
                    } else {
                        // Goods that are already present are stamped here, not in onShown. The
                        // colour comes from the first content entry while the goods come from the
                        // last one, so with three entries the pool is on index 2 and the colour on
                        // index 0.
                        poolInfo!!.spus?.forEach {
                            it.location = floorData.location // 记录楼层位置
                            it.itemColor = floorData.contentList?.get(0)?.backgroundColor ?: "#ffffff"
                        }
                    }
                    // The content card is built only when a source is known, and by then the last
                    // entry's pool has a non-null spus list.
                    contentAdapter = createContentAdapter(floorData)
                    cards.add(contentAdapter!!)
                }
            }
        }

        if (showFooter) {
            // An empty picture link gives a plain divider with no click handling. Otherwise a
            // clickable footer is built.
            if (floorData.component?.pictureLink.isNullOrEmpty()) {
                val emptyHelper = SingleLayoutHelper()
                setBackgroundColor(emptyHelper, floorData.component?.backgroundColor)
                wrapperPadding(activity, emptyHelper, floorData.component?.padding, applyFirst = false)
                cards.add(VBaseAdapter<HomeAllResponseVO>(activity, 38).apply {
                    layoutId = R.layout.layout_empty_divider
                    layoutHelper = emptyHelper
                    addItem(floorData)
                    holderCreater = EmptyCardHolderCreater
                })
            } else {
                val footerHelper = SingleLayoutHelper()
                setBackgroundColor(footerHelper, floorData.component?.backgroundColor)
                wrapperPadding(activity, footerHelper, floorData.component?.padding, applyFirst = false)
                footerAdapter = VBaseAdapter<HomeAllResponseVO>(activity, 19).apply {
                    layoutId = R.layout.layout_home_hg_thematic_footer
                    layoutHelper = footerHelper
                    holderCreater = FooterCardHolderCreater
                    if (bindFooterItem) {
                        addItem(floorData)
                    }
                    // pictureLink is not checked here, because this footer exists only when the
                    // link is non-empty.
                    itemClickWithTrigger { _: View, _: Int, item: HomeAllResponseVO ->
                        BizRouterUtil.route(activity, Uri.parse(item.component?.pictureLink), null)
                        // The header reports position -1 and the footer -2, which keeps their
                        // clicks apart in the same report.
                        GIOHelper.trackModuleClick(
                            engine.pageType,
                            engine.pageName,
                            title,
                            floorData.title,
                            -2,
                            "0",
                            engine.prefix
                        )
                    }
                }
                cards.add(footerAdapter!!)
            }
        }
    }

    /**
     * 给子类提供ContentAdapter实例化的地方
     */
    abstract fun createContentAdapter(floorData: HomeAllResponseVO): VBaseAdapter<*>

    override fun onShown() {
        // floorLoadState is 1 before launch, 2 once the request starts, and 0 after a failure.
        floorLoadState = 1
        // This requires createCards to have set sourceInfo and the last entry's poolInfo, or these
        // non-null assertions throw.
        val sourceType = sourceInfo!!.first
        val sourceData = sourceInfo!!.second
        // 楼层配置的商品数作为分页大小，缺省为 20
        val spuNumber = floorData.contentList!!.last().poolInfo!!.spuNumber ?: 20L

        activity.lifecycleScope.safeLaunch {
            tryBlock {
                floorLoadState = 2
                // The request passes 0L and spuNumber, so a pool with spuNumber 12 asks for 12
                // goods. No further page is requested here.
                val pageDto = ApiServiceProvider.getService(HomeService::class.java)
                    .querySpuPage(sourceType.toString(), null, sourceData, 0L, spuNumber)
                pageDto.requireSuccessPage()

                // Null or empty data skips onGoodsLoaded, and floorLoadState stays 2.
                if (!pageDto.data.isNullOrEmpty()) {
                    pageDto.data.forEach { it.location = floorData.location }
                    onGoodsLoaded(pageDto.data)
                }
            }
            catchBlock(true) {
                floorLoadState = 0
            }
        }
    }
}
