/*
 * Shows a paged list of freight coupons with an inflated header (title and gift-pack hint) and
 * footer (per-tier counts, rules, a receive button and a "see more" link). initView resolves the
 * service and user manager and builds these views. onResume and onRefresh call refreshView, which
 * for members with couponType 1 resets paging and calls loadCoupons; loadCoupons replaces or
 * appends rows depending on loadingMore. Pulling up loads the next page until the server marks the
 * last page. After that, the next pull reports a tab switch through scrollListener instead. The
 * host must call setTabIndex before the list can reach its end, because that path dereferences
 * pageIndex with !!.
 */
package com.selravik.vip

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import support.outline.app.helper.AppHelper

import com.alibaba.android.arouter.launcher.ARouter
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.R
import com.selravik.app.family.adapter.CouponListAdapter
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.html.HtmlFont
import com.selravik.user.ui.api.FamilyService
import com.selravik.user.ui.api.dto.CouponResponseDTO
import com.selravik.vip.listener.FragmentScrollListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class FreightCouponFragment : BaseFragment(), RefreshInterface {

    private var familyService: FamilyService? = null

    private var adapter: CouponListAdapter? = null

    private var userManager: UserManager? = null

    /**
     * Zero-based page requested by loadCoupons; refreshView resets it to 0 and onLoadMore advances
     * it.
     */
    private var pageNumber = 0L

    /**
     * Copied from the last flag of each successful page; once true, the next pull-up switches tabs
     * instead of fetching.
     */
    private var isLastPage = false

    /**
     * Read only once in initView, so it must be set before the view is built.
     */
    var headerTitle: String = ""

    /**
     * Optional; when null, reaching the end only shows the toast and no tab switch is reported.
     */
    var scrollListener: FragmentScrollListener? = null

    override fun initView(savedInstanceState: Bundle?) {

        familyService = AppHelper.getService(BaseApplication.getInstance(), "BaseApplication.getInstance()", "BaseApplication.getInstance().applicationComponent", FamilyService::class.java) as FamilyService

        userManager = AppHelper.getUserManager(BaseApplication.getInstance(), "BaseApplication.getInstance()", "BaseApplication.getInstance().applicationComponent")


        // Auto load-more is off, so pages load only on an explicit pull-up handled in
        // initListener.
        requireView().findViewById<SmartRefreshLayout>(R.id.couponRefresh).setEnableAutoLoadMore(false)
        val topView = LayoutInflater.from(context).inflate(R.layout.vip_list_header, null)
        val title = topView.findViewById<TextView>(R.id.titleText)
        title.text = headerTitle
        giftPackTip = topView.findViewById(R.id.giftPackTip)
        tip = topView.findViewById(R.id.tip)
        val bottomView = LayoutInflater.from(context).inflate(R.layout.freigh_coupon_footer_view, null)

        val freightCouponYear = bottomView.findViewById<TextView>(R.id.freightCouponYear)
        val freightCouponMonth = bottomView.findViewById<TextView>(R.id.freightCouponMonth)
        receiveButton = bottomView.findViewById(R.id.freightCouponReceive)
        // The dialog explains the monthly grant; confirming opens the membership purchase route,
        // and cancelling only dismisses it.
        receiveButton?.clickView {

            DialogManager.showDialog(
                context, "开通会员自动发放",
                "开通年卡会员后每月发放3张价值10元的运费券到您的账户，月卡/季卡会员每月发放2张",
                "确定",
                View.OnClickListener {
                    ARouter.getInstance().build("/pages/buy-family-member/buy-family-member").navigation()
                },
                "取消", null
            )
        }


        val footer1Tv = bottomView.findViewById<TextView>(R.id.footerTv)
        val footer2Tv = bottomView.findViewById<TextView>(R.id.footerTv1)
        val footer3Tv = bottomView.findViewById<TextView>(R.id.footerTv2)
        val footer4Tv = bottomView.findViewById<TextView>(R.id.footerLookMore)


        val year = HtmlFont.fromHtml(
            context, "年卡家庭<font color='#E63232'>3张</font> /月"
        )
        freightCouponYear.text = year
        val month = HtmlFont.fromHtml(
            context, "月卡（季卡）家庭<font color='#E63232'>2张</font> /月"
        )
        freightCouponMonth.text = month

        footer1Tv.text = "每个家庭所有成员共享运费券；"
        footer2Tv.text = "年卡家庭每月免费得3张运费券，月卡/季卡家庭每月免费得\n" +
                "2张运费券；"
        footer3Tv.text = "开卡后自动发放，此后每隔30天发放一次；"
        footer4Tv.text = "查看更多》"

        footer4Tv.clickView {
            // Opens the intro screen with VIP_DETAIL_ID set to VIP_FAMILY_DETAIL_ID, which is 2.
            ARouter.getInstance().build("/vip/intro").withInt(
                "VIP_DETAIL_ID",
                VIP_FAMILY_DETAIL_ID
            ).navigation()
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.freightCouponRv)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = CouponListAdapter()
        adapter!!.addHeaderView(topView)
        adapter!!.addFooterView(bottomView)
        val rv = requireView().findViewById<RecyclerView>(R.id.freightCouponRv)
        rv.adapter = adapter
        // 15 dp converted to pixels once and captured by the decoration below.
        val margin = DpUtil.dp2px(context, 15f)
        requireView().findViewById<RecyclerView>(R.id.freightCouponRv)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    // Only the child at layout position 0 gets left and right insets; every other
                    // row stays flush with the list edges.
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = margin
                        outRect.right = margin
                    }
                }
            })
        // Tells the GrowingIO SDK to leave this fragment out of its automatic tracking.
        AbstractGrowingIO.getInstance().ignoreFragmentX(activity, this)
    }

    override fun onRefresh() {
        refreshView()
    }

    override fun initData() {

    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.couponRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counter advances before the branch; a failed fetch undoes this in
                // onError.
                pageNumber++
                if (isLastPage) {
                    // 到底后通知切换到下一个 tab，最后一个 tab 回到第一个
                    val nextIndex = if (pageIndex!! < 3)
                        // apply runs on the Int, so the block only sets the fragment's canLoadMore
                        // and the Int comes back unchanged. For example, pageIndex 2 gives
                        // nextIndex 3 with canLoadMore true, while pageIndex 3 gives 0 with
                        // canLoadMore false.
                        pageIndex!!.plus(1).apply { canLoadMore = true }
                    else 0.apply { canLoadMore = false }
                    scrollListener?.onScrollToBottom(true, canLoadMore, nextIndex)
                    ToastUtils.show(context, "到底了")
                    loadingMore = false
                    // The spinner has to be stopped here because no request runs on this path.
                    requireView().findViewById<SmartRefreshLayout>(R.id.couponRefresh).finishLoadMore()
                } else {
                    loadingMore = true
                    loadCoupons()
                }

            }
        })
    }


    /**
     * 为 true 时加载结果追加到列表，否则替换列表
     */
    private var loadingMore = false

    var couponType: Int = 0

    /**
     * Set only in the last-page branch of onLoadMore and handed to scrollListener.
     */
    private var canLoadMore = false

    /**
     * Stays null until setTabIndex is called; the last-page path throws if it is still null.
     */
    private var pageIndex: Int? = null

    private var tabPosition: Int? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_freight_coupon
    }

    override fun onResume() {
        super.onResume()
        refreshView()
    }

    private fun loadCoupons() {

        // The page result is unwrapped by handlePageResult, run on IO and delivered on main, and
        // bound to the fragment's lifecycle.
        familyService!!.getFamilyCoupons(pageNumber, null, 1, false, 10).compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.ioMain()).compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<CouponResponseDTO>>() {
                override fun onSuccess(t: HGPageBaseDTO<CouponResponseDTO>) {
                    // Safe-call lookup, because the view may already be destroyed when the
                    // response arrives.
                    view?.findViewById<SmartRefreshLayout>(R.id.couponRefresh)?.finishLoadMore()
                    val data = t.data
                    // A null data list leaves both the rows and isLastPage unchanged.
                    if (data != null) {
                        if (loadingMore) {
                            adapter!!.addData(data)
                        } else {
                            adapter!!.setNewData(data)
                        }
                        isLastPage = t.last
                    }


                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only the load-more path rolls back the counter; a refresh has already reset
                    // it to 0.
                    if (loadingMore) pageNumber--
                    view?.findViewById<SmartRefreshLayout>(R.id.couponRefresh)?.finishLoadMore()
                }
            })
    }

    private var giftPackTip: TextView? = null
    private var receiveButton: TextView? = null
    private var tip: TextView? = null


    /**
     * Null until setGiftPackReceived is called; refreshView treats null as not received.
     */
    private var giftPackReceived: Boolean? = null
    /**
     * Depends on initView having set tip and giftPackTip, since both are dereferenced with !!.
     */
    private fun refreshView() {
        // couponType defaults to 0, so the list loads only after the host sets it to 1 and the
        // user is a member. Otherwise the list is not fetched and the receive button stays
        // visible.
        if (1 == couponType && userManager!!.isMember()) {
            pageNumber = 0L
            isLastPage = false
            loadingMore = false
            loadCoupons()
            receiveButton?.setVisibility(View.GONE)
        }
        tip!!.visibility = View.GONE
        if (userManager!!.isMember()) {
            giftPackTip!!.text = HtmlFont.fromHtml(
                context,
                "每月<font color='#996900'>1号</font>开始领取"
            )
            // Pins an unset value to false, so members see the monthly hint until
            // setGiftPackReceived(true) is called.
            giftPackReceived = giftPackReceived ?: false
            if (giftPackReceived!!) {
                giftPackTip!!.visibility = View.GONE
            } else {
                giftPackTip!!.visibility = View.VISIBLE
            }
        } else {
            // Non-members always see the yearly savings hint, whatever giftPackReceived holds.
            giftPackTip!!.visibility = View.VISIBLE
            giftPackTip!!.text = HtmlFont.fromHtml(
                context,
                "一年最多<font color='#996900'>36</font>张，可省<font " +
                        "color='#996900'>￥360</font>"
            )
        }

    }

    fun setTabIndex(index: Int) {
        pageIndex = index
    }

    fun setGiftPackReceived(received: Boolean) {
        giftPackReceived = received
    }

    fun setTabPosition(position: Int) {
        tabPosition = position
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val VIP_FAMILY_DETAIL_ID = 2
    }
}
