/*
 * Shows a paged list of annual-card gift packs in a pull-up-to-load layout, with a tip header and
 * a fixed footer. initView builds the views and adapter, and initListener wires item clicks,
 * button clicks and load-more. onResume and refresh both go through refreshPage, which resets
 * paging and calls loadData. loadData fetches one page of 50 items and either appends it or
 * replaces the list, depending on isLoadingMore. The host passes vipLevel, memberType, giftFlag
 * and vipOpen through the setters, and vipLevel must be set before load-more passes the last page.
 */
package com.selravik.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.R
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.user.UserInterface
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.commonlib.utils.html.HtmlFont
import com.selravik.gio.GIOHelper
import com.selravik.vip.adapter.YearAdapter
import com.selravik.vip.api.PromoService
import com.selravik.vip.dto.YearPackResponseDTO
import com.selravik.vip.listener.FragmentScrollListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class VipYearPackFragment : BaseFragment(), RefreshInterface {
    private var adapter: YearAdapter? = null

    private var promoService: PromoService? = null

    private var userManager: UserManager? = null


    /**
     * Read with !! once the last page is passed; levels below 3 report a next level.
     */
    private var vipLevel: Int? = null
    private var giftFlag : Int? = null
    /**
     * refreshPage turns null into false for logged-in users; in loadData a null counts as not
     * open.
     */
    private var vipOpen: Boolean? = null

    private var giftPackTip: TextView? = null
    private var tipView: TextView? = null
    private var memberType = 0
    /**
     * Zero-based page sent to queryPromotions; load-more raises it before requesting, and a failed
     * load-more lowers it again.
     */
    private var pageIndex = 0
    /**
     * True while a load-more request is running, so onSuccess appends instead of replacing.
     */
    private var isLoadingMore = false
    /**
     * Copied from result.last after each successful load; load-more then stops requesting.
     */
    private var isLastPage = false
    private var hasNextStage = false

    private var scrollListener: FragmentScrollListener? = null
    /**
     * Built once in initView and reused by refreshPage whenever the gift tip is shown again.
     */
    private var giftTipHtml = ""
    var title = ""

    /**
     * Must run before initListener and refreshPage, which use adapter, userManager, tipView and
     * giftPackTip through !!.
     */
    override fun initView(savedInstanceState: Bundle?) {
        promoService =
            BaseApplication.getInstance().applicationComponent.retrofit().create(PromoService::class.java)
        val service =
            BaseApplication.getInstance().applicationComponent.retrofit().create(UserInterface::class.java)
        userManager = BaseApplication.getInstance().applicationComponent.userManager()
        // With auto load-more off, load-more fires only when the user pulls up past the end.
        requireView().findViewById<SmartRefreshLayout>(R.id.yearRefresh).setEnableAutoLoadMore(false)
        val topView = LayoutInflater.from(context).inflate(R.layout.vip_list_header, null)
        tipView = topView.findViewById(R.id.tip)
        val titleTv = topView.findViewById<TextView>(R.id.titleText)
        titleTv.text = title
        giftPackTip = topView.findViewById(R.id.giftPackTip)
        // The amount is the configured yPackValue after MoneyUtil.changeUnit; the rest is fixed
        // markup that colours the value and the free-shipping phrase.
        giftTipHtml = StringBuilder().append("价值<font color='#996900'>")
            .append(MoneyUtil.changeUnit(BaseApplication.getInstance().config.yPackValue))
            .append("</font>的会员好礼开年卡<font color='#996900'>包邮免费领</font>")
            .toString()
        giftPackTip!!.text = HtmlFont.fromHtml(context, giftTipHtml)
        val footer = LayoutInflater.from(context).inflate(R.layout.vip_list_footer, null)
        val footTv1 = footer.findViewById<TextView>(R.id.footerTv)
        val footTv2 = footer.findViewById<TextView>(R.id.footerTv1)
        val footTv3 = footer.findViewById<TextView>(R.id.footerTv2)
        val footerLookMore = footer.findViewById<TextView>(R.id.footerLookMore)

        footerLookMore.clickWithTrigger {
                                      ARouter.getInstance().build("/vip/intro").withInt("VIP_DETAIL_ID", 0)
                .navigation()

        }

        footTv1.text = "仅限年卡会员，月卡和季卡会员不享受此权益"
        footTv2.text = "每个家庭限领1个大礼包"
        footTv3.visibility = View.GONE
        footerLookMore.text = "查看更多》"
        val rv = requireView().findViewById<RecyclerView>(R.id.vipYearRv)
        val layoutManager = LinearLayoutManager(context)
        rv.layoutManager = layoutManager
        this.adapter = YearAdapter()
        this.adapter!!.addHeaderView(topView)
        this.adapter!!.addFooterView(footer)
        rv.adapter = adapter
        AbstractGrowingIO.getInstance().ignoreFragmentX(this.activity, this)
    }


    override fun initListener() {
        this.adapter!!.itemClickWithTrigger { _: YearAdapter, _: View, position: Int ->
                HGLog.d("itemClickWithTrigger", System.currentTimeMillis().toString())
                // Uses position directly as the index into adapter.data.
                val bean = this.adapter!!.data[position] as YearPackResponseDTO
                val spuId = bean.spuId
                val skuId = bean.skuId
                ActivityLauncher.launchGoodsDetail(this.activity, spuId, skuId)
                GIOHelper.trackGoodsClick(
                    "会员会员页", "会员会员页", "年卡礼包", "年卡礼包",
                    position, bean.spuName
                )
            }


        this.adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val bean = this.adapter!!.data[position] as YearPackResponseDTO
            // Opens gift pack detail only if this fragment's memberType is 1, the user is logged
            // in and the user's memberType prints as "1". A null user memberType prints as "null",
            // so it falls to the buy-card dialog.
            if (memberType == 1 && userManager!!.isLogin() && userManager!!.getUser()?.memberType.toString() == "1") {
                ActivityLauncher.launchGiftPackDetail(this.activity, bean.spuId)
                GIOHelper.trackGoodsClick(
                    "会员会员页", "会员会员页", "年卡礼包", "年卡礼包",
                    position, bean.spuName
                )
            } else {
                DialogManager.showDialog(
                    context, "开通年卡可免费领取",
                    BaseApplication.getInstance().config
                        .vipOpenYearTips, "确定",
                    View.OnClickListener { ARouter.getInstance().build("/pages/buy-family-member/buy-family-member").navigation() }, "取消", null
                )
            }
        }
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.yearRefresh)
        // pageIndex is raised first. If the last page was already loaded, no request is sent and
        // the outer listener is told instead. For example, vipLevel 2 gives nextLevelId 3 and
        // hasNextStage true, while vipLevel 3 gives nextLevelId 0 and false.
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { refreshLayout1 ->
            this.pageIndex++
            if (this.isLastPage) {
                // 已到底，通知外层下一等级
                var nextLevelId = 0
                if (this.vipLevel!! < 3) {
                    nextLevelId = (this.vipLevel as Int) + 1
                    this.hasNextStage = true
                } else {
                    this.hasNextStage = false
                }

                if (this.scrollListener != null) {
                    this.scrollListener!!.onScrollBottom(true, this.hasNextStage, nextLevelId)
                }

                ToastUtils.show(this.context, "到底了")
                this.isLoadingMore = false
                // Ends the load-more state here because this branch makes no request that would
                // end it.
                requireView().findViewById<SmartRefreshLayout>(R.id.yearRefresh).finishLoadMore()
            } else {
                // Marks the request as a load-more so onSuccess appends rather than replaces.
                this.isLoadingMore = true
                loadData()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        refreshPage()
    }


    /**
     * Requests type 1 at page pageIndex with 50 items. bindToLifecycle ties the subscription to
     * this fragment's lifecycle.
     */
    fun loadData() {
        promoService!!.queryPromotions(1, null, null, pageIndex, null, 50)
            .compose(HGResultHelper.handleResult())
            .compose(RxSchedulersHelper.ioMain())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<YearPackResponseDTO>>() {
                override fun onSuccess(result: HGPageBaseDTO<YearPackResponseDTO>) {
                    // Called on both success and error so the load-more indicator always stops.
                    requireView().findViewById<SmartRefreshLayout>(R.id.yearRefresh).finishLoadMore()

                    if (this@VipYearPackFragment.isLoadingMore) {
                        this@VipYearPackFragment.adapter!!.addData(result.data)
                    } else {
                        // A fresh load replaces the list and sets whether packs can be received.
                        // For example, vipOpen true with giftFlag null or 0 gives true, giftFlag 1
                        // gives false, and vipOpen null or false gives false.
                        this@VipYearPackFragment.adapter!!.setNewData(result.data)
                        if (adapter != null) {
                            adapter!!.setCanReceive(vipOpen != null && vipOpen!! && (giftFlag == null || giftFlag == 0))
                        }
                    }
                    this@VipYearPackFragment.isLastPage = result.last
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (this@VipYearPackFragment.isLoadingMore) {
                        // Undoes the increment from the load-more listener so the next pull asks
                        // for the same page again.
                        this@VipYearPackFragment.pageIndex--
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.yearRefresh).finishLoadMore()
                }
            })
    }

    /**
     * Hides the tip and shows the gift tip unless a logged-in user has vipOpen true. It then
     * restarts paging and reloads from the first page.
     */
    fun refreshPage() {
        tipView!!.visibility = View.GONE
        if (userManager!!.isLogin()) {
            if (vipOpen == null) {
                vipOpen = false
            }
            if (vipOpen!!) {
                giftPackTip!!.visibility = View.GONE
            } else {
                giftPackTip!!.visibility = View.VISIBLE
                giftPackTip!!.text = HtmlFont.fromHtml(context, giftTipHtml)
            }
        } else {
            giftPackTip!!.visibility = View.VISIBLE
            giftPackTip!!.text = HtmlFont.fromHtml(context, giftTipHtml)
        }
        // With all three reset, loadData replaces the list from page 0 instead of appending.
        this.pageIndex = 0
        this.isLoadingMore = false
        this.isLastPage = false
        loadData()
    }

    override fun getLayoutId() = R.layout.fragment_vip_year_pack

    override fun initData() {

    }

    /**
     * The RefreshInterface entry point; it does the same reload as onResume.
     */
    override fun refresh() {
        refreshPage()
    }

    /**
     * Values set here take effect through the listeners and the next loadData; nothing reloads
     * when they change.
     */
    fun setVipLevel(level: Int) {
        vipLevel = level
    }

    fun setMemberType(type: Int) {
        memberType = type
    }

    fun setGiftFlag(flag: Int) {
        giftFlag = flag
    }

    /**
     * Only a fresh load (not load-more) or refreshPage reads this, so call refresh afterwards to
     * update the list.
     */
    fun setVipOpen(open: Boolean) {
        vipOpen = open
    }

    companion object {


    }
}
