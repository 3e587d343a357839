/*
 * Shows member-exclusive goods in a two-column grid under two headers: a title view with a promo
 * tip shown only to non-VIP users, and a clickable ad image. Each resume fetches goods pools of
 * type "4" and then pages goods from the first pool through requestPoolData, which replaces the
 * list on a fresh load and appends on load-more. The fields pools, pageNo, loadingMore and
 * lastPage are shared state between the load-more listener and the request callbacks. initView
 * must run before initListener and getGoodsPool, because it sets homeService and adapter, which
 * those later steps read with non-null assertions.
 */
package com.selravik.vip

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import code.app.common.outline.AppHelper
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.R
import com.selravik.common.SpuDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.user.UserManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.commonlib.utils.html.HtmlFont
import com.selravik.gio.GIOHelper
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.selravik.vip.adapter.ExclusiveMemberPriceAdapter
import com.selravik.vip.listener.FragmentScrollListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_exclusive_member_price.*

/**
 * @description 会员专享专区
 */
class ExclusiveMemberPriceFragment : BaseFragment(), RefreshInterface {

    var homeService: HomeService? = null

    var userManager: UserManager? = null

    var adapter: ExclusiveMemberPriceAdapter? = null

    /** 已加载到最后一页 */
    private var lastPage = false
    // When true, requestPoolData appends results instead of replacing them, and a failed request
    // rolls pageNo back.
    private var loadingMore = false

    /** 是否开启分页加载 */
    private var loadMoreEnabled = false

    private var adImage: ImageView? = null
    // Zero-based page index sent to getPoolGoods; it is reset to 0 on every successful pool fetch.
    private var pageNo: Long = 0
    private var pageSize: Long = 10
    // Index set by the host through setCurrentPage; at the last page it is compared with 3 to
    // choose the next page handed to scrollListener.
    private var page: Int? = null
    var scrollListener: FragmentScrollListener? = null

    // Pools from the most recent non-empty response; only the first entry's id is used to request
    // goods.
    private var pools: List<PoolInfoResponseDTO>? = null
    var title: String = ""

    // Before initView creates adImage, the value is only stored, and initView loads it later;
    // after that, each assignment reloads the image at once.
    var imageUrl: String = ""
        set(value) {
            field = value
            adImage?.run {
                HGImageLoaderManager.load(ImageLoaderOptions.Builder(this, value).build())
            }
        }

    fun setCurrentPage(page: Int) {
        this.page = page
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_exclusive_member_price
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both services come from the application component, and later code uses them with
        // non-null assertions.
        homeService = AppHelper.getService(BaseApplication.instance, "BaseApplication.getInstance()",
                "BaseApplication.getInstance().applicationComponent", HomeService::class.java) as HomeService
        userManager = AppHelper.getUserManager(BaseApplication.instance, "BaseApplication.getInstance()",
                "BaseApplication.getInstance().applicationComponent")

        // Automatic load-more is off, so the next page is only requested when the user pulls up at
        // the end of the list.
        exclusiveRefresh.setEnableAutoLoadMore(false)

        val header = LayoutInflater.from(context).inflate(R.layout.vip_list_header, null)

        val taital: TextView = header.findViewById(R.id.titleText)
        taital.text = title

        val tip: TextView = header.findViewById(R.id.tip)
        tip.visibility = View.GONE

        val giftPakgeTip: TextView = header.findViewById(R.id.giftPackTip)
        // Non-VIP users see the discount tip rendered from HTML; VIP users have it hidden.
        if (userManager!!.isVip()) {
            giftPakgeTip.visibility = View.GONE
        } else {
            giftPakgeTip.visibility = View.VISIBLE
            giftPakgeTip.text = HtmlFont.fromHtml(
                    context,
                    "最低<font color='#996900'>7</font>折，全年可省<font color='#996900'>¥567</font>")
        }

        exclusiveRv.layoutManager = GridLayoutManager(context, 2)
        adapter = ExclusiveMemberPriceAdapter()
        // Headers are added in order, so the title header comes before the ad image.
        adapter!!.addHeaderView(header)
        this.adImage = ImageView(context)
        adImage?.adjustViewBounds = true
        adImage?.let { image ->
            image.clickWithTrigger { _: ImageView ->
                try {
                    // 跳转楼层页
                    BizRouterUtil.navigate(image.context, Uri.parse("/pages/floor?pageId=143"), null)
                } catch (e: Exception) {
                }
            }
        }
        // Padding is 10dp left, 15dp right and 16dp bottom, each converted to pixels.
        adImage?.setPadding(DpUtil.dp2px(adImage!!.context, 10f), 0, DpUtil.dp2px(adImage!!.context, 15f), DpUtil.dp2px(adImage!!.context, 16f))
        adImage?.let {
            HGImageLoaderManager.load(ImageLoaderOptions.Builder(it, imageUrl).build())
        }
        adapter!!.addHeaderView(adImage)

        // These offsets are 5, 10 and 15 dp converted to pixels for the current screen density.
        val mdimenOf10Px = DpUtil.dp2px(activity, 5f);
        val listGapOf10Px = DpUtil.dp2px(activity, 10f);
        val listEndGapOf10Px = DpUtil.dp2px(activity, 15f);

        exclusiveRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Layout position 0 only gets a 5dp left offset. Every other position gets a 10dp
                // bottom gap, with a 15dp left offset at odd positions and 5dp at even ones. For
                // example, position 3 gets left 15dp and bottom 10dp, and position 4 gets left 5dp
                // and bottom 10dp.
                val index = parent.getChildLayoutPosition(view)
                if (index == 0) {
                    outRect.left = mdimenOf10Px
                } else {
                    outRect.bottom = listGapOf10Px
                    if (index % 2 == 1) {
                        outRect.left = listEndGapOf10Px
                    } else {
                        outRect.left = mdimenOf10Px
                    }
                }
            }
        })
        exclusiveRv.adapter = adapter

        // 忽略当前 fragment 的自动采集
        AbstractGrowingIO.getInstance().ignoreFragmentX(activity, this@ExclusiveMemberPriceFragment)
    }


    override fun getGoodsPool() {
        // An empty pool list returns early and leaves the current items and paging state
        // unchanged. Otherwise pageNo and loadingMore are reset, so the first page replaces the
        // adapter data.
        AppHelper.observeOnMain(AppHelper.subscribeOnIo(homeService!!.getPools("4", null)))
                .compose(bindToLifecycle())
                .subscribeWith(object : HGDefaultObserver<List<PoolInfoResponseDTO>>() {
                    override fun onSuccess(pools: List<PoolInfoResponseDTO>) {
                        if (pools.isEmpty()) {
                            return
                        }
                        this@ExclusiveMemberPriceFragment.pools = pools
                        this@ExclusiveMemberPriceFragment.pageNo = 0
                        this@ExclusiveMemberPriceFragment.loadingMore = false
                        requestPoolData(this@ExclusiveMemberPriceFragment, pools, pageNo, pageSize)
                    }
                })
    }

    override fun initData() {
    }

    override fun initListener() {
        adapter?.let {
            //列表点击
            it.itemClickWithTrigger { _: ExclusiveMemberPriceAdapter, _: View, position: Int ->
                val bean = adapter!!.data[position] as SpuDTO

                val skuId = bean.skuId
                ActivityLauncher.launchGoodsDetail(activity, bean.spuId, bean.skuId)
                // Reports the click, with its position and product name, to the analytics helper.
                GIOHelper.trackItemClick("会员会员页", "会员会员页", "会员专享", "会员专享", position, bean.spuName)
            }
        }

        exclusiveRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number advances before the request; onError undoes this step if the
                // request fails.
                pageNo += 1

                if (lastPage) {
                    var _page: Int = 0
                    // For example, page 1 gives _page 2 with load-more enabled, while page 3 gives
                    // _page 0 with load-more disabled.
                    loadMoreEnabled = if (page!! < 3) {
                        _page = page!! + 1
                        true
                    } else {
                        false
                    }
                    scrollListener?.onScrollToBottom(true, loadMoreEnabled, _page)
                    ToastUtils.show(context, "到底了")
                    loadingMore = false
                    exclusiveRefresh.finishLoadMore()
                    return
                }

                val currentPools = pools
                // No successful pool fetch has happened yet, so the spinner is just stopped.
                if (currentPools == null) {
                    exclusiveRefresh.finishLoadMore()
                    return
                }
                loadingMore = true
                requestPoolData(this@ExclusiveMemberPriceFragment, currentPools, pageNo, pageSize)
            }
        })
    }


    override fun onResume() {
        HGLog.d("memberlog", "onResume")
        // Every resume reloads the first page, which replaces the list the user had scrolled
        // through.
        getGoodsPool()
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * 请求商品池数据
         */
        private fun requestPoolData(fragment: ExclusiveMemberPriceFragment,
                                    pools: List<PoolInfoResponseDTO>,
                                    pageNo: Long,
                                    pageSize: Long) {
            // Runs on IO and delivers on the main thread. It is tied to the fragment's lifecycle
            // and always requests goods from pools[0].
            AppHelper.observeOnMain(AppHelper.subscribePageOnIo(
                    fragment.homeService!!.getPoolGoods(pools[0].id.toString(), null, pageNo, null, pageSize)))
                    .compose(fragment.bindToLifecycle())
                    .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<PoolInfoResponseDTO>>() {
                        override fun onSuccess(hgPageBaseDTO: HGPageBaseDTO<PoolInfoResponseDTO>) {
                            fragment.exclusiveRefresh.finishLoadMore()
                            var dto: List<SpuDTO>? = null
                            // Only the spus of the first returned element are shown. If the data
                            // is empty, the adapter is untouched, but lastPage is still updated.
                            if (hgPageBaseDTO.getData()?.isNotEmpty() == true) {
                                dto = hgPageBaseDTO.getData().first().spus
                            }
                            dto?.let {
                                if (fragment.loadingMore) {
                                    fragment.adapter!!.addData(it)
                                } else {
                                    fragment.adapter!!.setNewData(it)
                                }
                            }
                            // The next onLoadMore reads this flag to decide between requesting
                            // more data and reporting the end of the list.
                            fragment.lastPage = hgPageBaseDTO.last
                        }

                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            // Decrementing pageNo lets the next pull retry the same page. On a
                            // fresh load, loadingMore is false, so pageNo stays at 0.
                            if (fragment.loadingMore) fragment.pageNo--
                            fragment.exclusiveRefresh.finishLoadMore()
                        }
                    })

        }
    }
}
