/*
 * Shows a goods pool as a paged vertical list under a header image, using the pool id taken from
 * the poolId string extra. initView parses the id and creates the service, adapter and header.
 * loadData then fetches the first page, and each load-more gesture fetches the next one through
 * loadPage. pageIndex and isLastPage are shared between the load-more listener and the response
 * handler: each successful response advances pageIndex and records whether the server reported the
 * last page. Pull-to-refresh is turned off here, though onRefresh would restart from page 0.
 */
package com.selravik.home

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGPageResultTransformer
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.IoMainTransformer
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.extensions.isEmptyList
import com.selravik.gio.GIOHelper
import com.selravik.home.adapter.HomePoolNewAdapter
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

@Route(path = "/pages/product/pool")
class HomePoolActivity : CommonTitleAppActivity() {

    var homeService: HomeService? = null
    var adapter: HomePoolNewAdapter? = null
    /**
     * Zero-based index of the next page to request. A value of 0 also marks the response that sets
     * the title, header and analytics.
     */
    var pageIndex = 0L
    /**
     * Copied from the last response's last flag; once true, load-more shows a toast instead of
     * sending a request.
     */
    var isLastPage = false
    val pageSize = 10L
    var poolId: Long? = 0L
    override fun getLayoutId(): Int {
        return R.layout.activity_home_pool
    }


    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.homePoolSR).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.homePoolSR).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLastPage) {
                    ToastUtils.showBottomToast(baseContext, "到底了")
                    // finishLoadMore(0, true, true) ends the gesture at once as a success with no
                    // more data, so the footer stops offering further loads.
                    refreshLayout.finishLoadMore(0, true, true)
                } else {
                    loadPage()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0L
                loadPage()
            }
        })
    }

    override fun initView() {

        val stringExtra = intent.getStringExtra("poolId")
        try {
            // Resetting to 0 first means an extra that fails toLong leaves poolId at 0 and hits
            // the finish check below, while a missing extra makes it null.
            poolId = 0L
            poolId = stringExtra?.toLong()
        } catch (e: java.lang.Exception) {
        }

        // A missing or 0 poolId finishes the activity. finish() does not return early, so the rest
        // of initView still runs.
        if (poolId == null || 0L == poolId) {
            finish()
        }
        homeService = BaseApplication.getInstance().applicationComponent.provideNetworkService(
                HomeService::class.java
        ) as HomeService

        // Auto load-more fires onLoadMore as the list reaches its end, so paging continues without
        // a manual pull.
        findViewById<SmartRefreshLayout>(R.id.homePoolSR).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.homePoolSR).setEnableAutoLoadMore(true)

        findViewById<RecyclerView>(R.id.homePoolRV).layoutManager = LinearLayoutManager(this)
        adapter = HomePoolNewAdapter()
        findViewById<RecyclerView>(R.id.homePoolRV).adapter = adapter
        val marginBottom = DpUtil.dpToPx(this, 10f)
        val marginLR = DpUtil.dpToPx(this, 16f)

        // Every item gets a 10dp bottom gap. Only layout position 0 is left without the 16dp side
        // insets, so it can span the full width.
        findViewById<RecyclerView>(R.id.homePoolRV).addItemDecoration(object  :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom=marginBottom
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.right=marginLR
                    outRect.left=marginLR
                }
            }

        })
        // The header is full width with wrap_content height, and adjustViewBounds lets its height
        // follow the loaded image's aspect ratio.
        headerImage=ImageView(this)
        headerImage?.layoutParams=RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        headerImage?.adjustViewBounds=true
        adapter?.addHeaderView(headerImage)
    }

    var headerImage:ImageView? = null
    /**
     * Relies on initView having set homeService and the adapter, since loadPage dereferences
     * homeService with !!.
     */
    override fun loadData() {
        loadPage()
    }

    fun loadPage() {
        // poolId, pageIndex and pageSize are read at call time, so the page requested is whatever
        // pageIndex holds when load-more fires.
        homeService!!.queryGoodsPoolSpu(poolId.toString(), null, pageIndex, null, pageSize)
                .compose(HGPageResultTransformer())
                .compose(IoMainTransformer())
                .compose(lifecycleTransformer())
                .subscribe(object :
                        HGDefaultObserver<HGPageBaseDTO<PoolInfoResponseDTO>>() {
                    override fun onSuccess(t: HGPageBaseDTO<PoolInfoResponseDTO>) {
            // Page 0 replaces the list and uses the first pool entry for the title, header image
            // and analytics; later pages only append that entry's spus.
            if (pageIndex == 0L) {
                if (!isEmptyList(t.data)) {
                    titleView.setTitle(t.data[0].title)
                    headerImage?.let {
                        ImageLoaderOptions.Builder(it, t.data.first().imageUrl ?: "").setPlaceholder(
                                R.drawable.placeholder
                        ).build().let {
                            HGImageLoaderManager.load(it)
                        }
                    }

                    adapter?.setExtras(GIOHelper.buildPageParams("商品池",t.data.first().title ?: "","商品池","商品池"))

                    GIOHelper.reportPageVariable(this@HomePoolActivity,"商品池",t.data.first().title ?: "")
                    if(t.data.first().spus!=null)
                        adapter!!.setNewData(t.data.first().spus)
                }
            } else {
                if (!isEmptyList(t.data)) {
                    if(t.data.first().spus!=null)
                        adapter!!.addData(t.data.first().spus)
                }
            }

            // pageIndex advances on every success, even when the data is empty. After page 0
            // arrives it becomes 1, so the next load-more asks for page 1.
            isLastPage = t.last
            pageIndex = pageIndex + 1

            findViewById<SmartRefreshLayout>(R.id.homePoolSR).finishLoadMore()
        }

                    // On failure pageIndex stays the same, so the next load-more retries the same
                    // page; finishLoadMore stops the footer spinner just as on success.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        findViewById<SmartRefreshLayout>(R.id.homePoolSR).finishLoadMore()
                    }

                })

    }
}
