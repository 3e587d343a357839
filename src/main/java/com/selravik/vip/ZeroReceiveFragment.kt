/*
 * Shows a two-column, paged grid of gift packs from PromoService. An inflated header shows tips
 * that depend on membership, plus a validity date, and a static footer shows rules and a link to
 * the intro route. Each resume or reload goes through refreshHeader, which resets paging and
 * requests page 0, so the list is rebuilt each time. Pulling up increments page and calls
 * loadPage, which appends while loadingMore is true and replaces the list otherwise. Once the
 * server reports the last page, the next pull ends the scroll and passes a next tab index to the
 * scroll listener instead of requesting.
 */
package com.selravik.vip

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.android.arouter.launcher.ARouter
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.R
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.user.UserInterface
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.commonlib.utils.html.HtmlFont
import com.selravik.gio.GIOHelper
import com.selravik.vip.adapter.ZeroReceiveAdapter
import com.selravik.vip.api.PromoService
import com.selravik.vip.dto.YearPackResponseDTO
import com.selravik.vip.listener.FragmentScrollListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class ZeroReceiveFragment : BaseFragment(), RefreshInterface {
    private var scrollListener: FragmentScrollListener? = null

    private lateinit var promoService: PromoService
    private lateinit var userManager: UserManager
    private lateinit var adapter: ZeroReceiveAdapter
    private var dateText: TextView? = null
    private lateinit var giftPackTipView: TextView
    /**
     * HTML tip built in initView from the configured pack values; refreshHeader reuses it to
     * restore the non-member tip after the member tip has replaced it.
     */
    private var totalValueText = ""

    private lateinit var tipView: TextView

    private var headTitle = ""

    /**
     * Zero-based page sent with each request. refreshHeader resets it to 0, load more increments
     * it before requesting, and onError steps it back: a failed request for page 1 returns it to
     * 0, so the next pull asks for page 1 again.
     */
    private var page = 0L
    /**
     * Picks append (true) or replace (false) in onNext. Load more sets it true, and only
     * refreshHeader or the last-page branch clears it, so it stays true after a successful append.
     */
    private var loadingMore = false
    /**
     * Copied from dto.last after each successful response; while true, load more makes no request
     * and ends the scroll instead.
     */
    private var isLastPage = false
    private var hasNextTab = false
    /**
     * Must be set through setPageIndex before load more reaches the last page, because that branch
     * unwraps it with !!.
     */
    private var pageIndex: Int? = null
    /**
     * Passed to loadPage as the category id on load more; nothing in this class changes it from 0.
     */
    private var currentPage = 0
    /**
     * Null means not set. refreshHeader stores null as false, and onNext marks items received only
     * when this is true.
     */
    private var isMember: Boolean? = null
    /**
     * onNext applies received marking only when this is null or 0.
     */
    private var selectedFilter: Int? = null
    /**
     * Only 1 lets a VIP open the receive screen from an item's child view; any other value shows
     * the membership dialog.
     */
    private var mode = 0

    /**
     * Read once in initView, so it must be set before the view is created to appear in the header
     * title.
     */
    fun setHeadTitle(value: String) {
        headTitle = value
    }

    fun setPageIndex(value: Int) {
        pageIndex = value
    }

    fun setMode(value: Int) {
        mode = value
    }

    fun setSelectedFilter(value: Int) {
        selectedFilter = value
    }

    override fun getLayoutId() = R.layout.fragment_zero_receive

    override fun initView(savedInstanceState: Bundle?) {
        promoService =
            BaseApplication.getInstance().applicationComponent.create(PromoService::class.java)
        val userService =
            BaseApplication.getInstance().applicationComponent.create(UserInterface::class.java)
        // Auto load more is off, so a further page is requested only when the user pulls up and
        // the listener set in initListener fires.
        requireView().findViewById<SmartRefreshLayout>(R.id.monthRefresh).setEnableAutoLoadMore(false)
        this.userManager =
            BaseApplication.getInstance().applicationComponent.userManager
        // Inflated without a parent, so the XML root's layout params are not applied; the adapter
        // hosts it as a header.
        val headerView = LayoutInflater.from(context).inflate(R.layout.zero_header_view, null)
        this.giftPackTipView = headerView.findViewById(R.id.giftPackTip)
        // Pack values are read from the app config only here, so later config changes show only
        // after the view is rebuilt.
        this.totalValueText = "每月领均价<font color='#996900'>${MoneyUtil.formatPrice(BaseApplication.getInstance().config.mPackValue)}</font>礼包，全年合计约<font color='#996900'>${MoneyUtil.formatPrice(BaseApplication.getInstance().config.monthPackTotal)}</font>"
        this.giftPackTipView.text = HtmlFont.fromHtml(context, totalValueText)

        this.tipView = headerView.findViewById(R.id.tip)

        val title = headerView.findViewById<TextView>(R.id.titleText)

        title.text = headTitle

        this.dateText = headerView.findViewById(R.id.monthRightDate)


        val footView = LayoutInflater.from(context).inflate(R.layout.vip_list_footer, null)
        val tipTv = footView.findViewById<TextView>(R.id.footerTv)
        val tipTv1 = footView.findViewById<TextView>(R.id.footerTv1)
        val tipTv2 = footView.findViewById<TextView>(R.id.footerTv2)

        val lookMRrTv = footView.findViewById<TextView>(R.id.footerLookMore)

        tipTv.text = "每个家庭每月限领1份，平均价值约${MoneyUtil.formatValue(BaseApplication.getInstance().config.mPackValue)}元"
        tipTv.text = "每个家庭每月限领1份，30天为一周期"


        tipTv1.text = "0元商品不支持使用运费券"

        tipTv2.text = "不定期更新礼品，每月限量，先到先得"


        lookMRrTv.text = "查看更多》"
        lookMRrTv.clicks { ARouter.getInstance().build("/vip/intro").withInt("VIP_DETAIL_ID", 1).navigation() }




        val gridRv = requireView().findViewById<RecyclerView>(R.id.zeroReceiveRv)
        gridRv.layoutManager = GridLayoutManager(context, 2);
        adapter = ZeroReceiveAdapter()
        adapter.addHeaderView(headerView)
        adapter.addFooterView(footView)


        val left = DpUtil.dp2px(context, 15.0f)
        val normaLeft = DpUtil.dp2px(context, 5.0f)
        // Layout positions count every item the adapter shows, the header included, so which cells
        // get the wider offset depends on the header, e.g. position 1 gets 15dp and position 2
        // gets 5dp.
        gridRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left = normaLeft

                // items at odd positions get the wider left offset
                if (parent.getChildLayoutPosition(view) % 2 == 1) {
                    outRect.left = left
                }
            }


        })

        // After the adapter is attached, change animations are turned off so an item notified as
        // changed is redrawn in place rather than cross-faded.
        gridRv.adapter = adapter
        (gridRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        AbstractGrowingIO.getInstance().ignoreFragmentX(activity, this)
    }

    override fun initData() {

    }

    override fun initListener() {
        // The click position indexes adapter.data directly; the pack's spuId and skuId open the
        // goods detail, and the position and name are tracked.
        adapter.itemClicks { _, _, position ->
            val data = adapter.data[position] as YearPackResponseDTO
            val spuSkuId = data.skuId
            ActivityLauncher.launchGoodsDetail(activity, data.spuId, spuSkuId)
            GIOHelper.trackClick("会员会员页", "会员会员页", "月卡礼包", "月卡礼包", position, data.spuName)
        }
        // Only mode 1 with a VIP user reaches launchReceive; every other case offers the
        // membership purchase route.
        adapter.setOnItemChildClickListener { _, _, position ->
            val data = adapter.data[position] as YearPackResponseDTO
            if (mode == 1) {
                if (userManager!!.isVip()) {
                    ActivityLauncher.launchReceive(activity, data.spuId)
                    GIOHelper.trackClick("会员会员页", "会员会员页", "月卡礼包", "月卡礼包", position, data.spuName)
                } else {
                    DialogManager.showDialog(
                        context,
                        "开通会员可免费领取",
                        BaseApplication.getInstance().config.vipOpenMonthTips, "确定", View.OnClickListener {
                            ARouter.getInstance().build("/pages/buy-family-member/buy-family-member")
                                .navigation()
                        },
                        "取消", null
                    )
                }
            } else {
                DialogManager.showDialog(
                    context,
                    "开通会员可免费领取",
                    BaseApplication.getInstance().config.vipOpenMonthTips, "确定", View.OnClickListener {
                        ARouter.getInstance().build("/pages/buy-family-member/buy-family-member")
                            .navigation()
                    },
                    "取消", null
                )
            }
        }
        // page is incremented before the last-page check, so reaching the end still advances it
        // until refreshHeader resets it to 0.
        requireView().findViewById<SmartRefreshLayout>(R.id.monthRefresh)
            .setOnLoadMoreListener(OnLoadMoreListener {
            // 加载更多，更新 UI 数据
            // 通知刷新结束
            this.page++
            if (this.isLastPage) {
                // pageIndex 2 gives nextTabIndex 3 with hasNextTab true, while pageIndex 3 leaves
                // nextTabIndex 0 and hasNextTab false.
                var nextTabIndex = 0;
                if ((this@ZeroReceiveFragment.pageIndex!!) < 3) {
                    nextTabIndex = this@ZeroReceiveFragment.pageIndex!! + 1
                    this@ZeroReceiveFragment.hasNextTab = true
                }else{
                    this@ZeroReceiveFragment.hasNextTab = false
                }
                this@ZeroReceiveFragment.scrollListener?.onScrollEnd(true,this@ZeroReceiveFragment.hasNextTab,nextTabIndex)
                ToastUtils.show(this@ZeroReceiveFragment.context,"到底了")
                this@ZeroReceiveFragment.loadingMore = false;
                // No request is made in this branch, so the load-more indicator is finished here
                // directly.
                this@ZeroReceiveFragment.requireView()
                    .findViewById<SmartRefreshLayout>(R.id.monthRefresh).finishLoadMore()
            } else {
                // Set before the request so that onNext appends the new page instead of replacing
                // the list.
                this@ZeroReceiveFragment.loadingMore = true
                this@ZeroReceiveFragment.loadPage(this.currentPage)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        refreshHeader()
    }

    /**
     * Non-VIPs see the total-value tip and no date. VIPs see the date, and the start-of-month tip
     * only when isMember is false.
     */
    fun refreshHeader() {
        tipView.visibility = View.GONE
        if (userManager.isVip()) {
            dateText?.visibility = View.VISIBLE
            // Null is stored as false, so onNext sees false until setMember changes it.
            isMember = isMember ?: false
            if (isMember!!) {
                giftPackTipView.visibility = View.GONE
            } else {
                giftPackTipView.visibility = View.VISIBLE
                giftPackTipView.text =
                    HtmlFont.fromHtml(getContext(), "每月<font color='#996900'>1号</font>开始领取")
            }

        } else {
            giftPackTipView.visibility = View.VISIBLE
            giftPackTipView.text = HtmlFont.fromHtml(getContext(), totalValueText)
            dateText?.visibility = View.GONE

        }
        // Paging is reset before loadPage(0) so that onNext replaces the list, and a last-page
        // flag left from an earlier scroll cannot block load more.
        loadingMore = false
        page = 0
        isLastPage = false
        adapter.setSelectedIndex(0)
        loadPage(0)
    }

    override fun reload() {
        refreshHeader()
    }

    fun setMember(value: Boolean) {
        isMember = value
    }

    /**
     * The request reads page at call time, so callers must set page before calling;
     * secondCategoryId is the only value passed in.
     */
    fun loadPage(secondCategoryId: Int) {
        // Results are unwrapped by HGResultHelper, fetched on IO and delivered on the main thread,
        // and the subscription is disposed with the fragment lifecycle.
        promoService.queryPackList(2, secondCategoryId, null, page.toInt(), null, 50).compose(HGResultHelper.handleResult())
            .compose(RxSchedulersHelper.ioToMain<HGPageBaseDTO<YearPackResponseDTO>>())
            .compose<HGPageBaseDTO<YearPackResponseDTO>>(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<YearPackResponseDTO>>() {
                public override fun onNext(dto: HGPageBaseDTO<YearPackResponseDTO>) {
                    // Finished on every successful response, whether the page is appended or
                    // replaces the list.
                    requireView().findViewById<SmartRefreshLayout>(R.id.monthRefresh).finishLoadMore()
                    if (loadingMore) {
                        adapter.addData(dto.data)
                    } else {
                        adapter.setNewData(dto.data)
                        if (adapter != null) {
                            // Items are marked received only for members with no filter or filter
                            // 0; isMember true with selectedFilter 2 gives false.
                            adapter.setReceived(isMember == true && (selectedFilter == null || selectedFilter == 0))
                        }
                        // The validity date comes only from the first pack of a replaced list;
                        // appended pages never change it, and a missing begin or end date keeps
                        // the previous text.
                        if (dto.data != null && !dto.data.isEmpty()) {
                            val firstMonthPack = dto.data[0]
                            if (firstMonthPack.beginDate != null && firstMonthPack.endDate != null) {
                                val beginFormatDate =
                                    DateUtil.format(firstMonthPack.beginDate, "yyyy.MM.dd")
                                val endFormatDate =
                                    DateUtil.format(firstMonthPack.endDate, "yyyy.MM.dd")
                                dateText?.text = "有效期：" + beginFormatDate + "-" + endFormatDate
                            }
                        }
                    }
                    // Stored last, so the next pull knows whether another request is needed.
                    isLastPage = dto.last
                }

                public override fun onError(e: Throwable) {
                    super.onError(e)
                    // Undoes the increment made by load more so that the failed page is requested
                    // again; a failed first load leaves page at 0.
                    if (loadingMore && page > 0) {
                        page--
                    }
                    // Ends the load-more indicator after 300 ms as failed, without marking that
                    // there is no more data.
                    requireView().findViewById<SmartRefreshLayout>(R.id.monthRefresh)
                        .finishLoadMore(300, false, false)
                }
            })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }
}
