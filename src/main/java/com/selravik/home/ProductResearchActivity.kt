/*
 * Shows one goods pool as a paged list: the pool id comes from the launching intent, and the
 * screen finishes when that id is missing or not a number. loadData makes the first request, and
 * the refresh layout's load-more callback asks for each later page. Each successful response
 * appends the pool's items to the adapter, sets the header image on page 0 only, updates lastPage
 * and advances pageIndex. loadPools and the listener share these two fields, so the last-page
 * check works only because each success updates them. Pull-to-refresh is switched off.
 */
package com.selravik.home

import android.graphics.Rect
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.home.adapter.HomePoolNewAdapter
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import app.text.CommonUtils

import kotlinx.android.synthetic.main.activity_research.*

import org.json.JSONObject

/**
 * 果物研究所
 */
@Route(path = "/home/research")
class ProductResearchActivity : CommonTitleAppActivity() {

    private var homeService: HomeService? = null
    private var poolAdapter: HomePoolNewAdapter? = null
    /**
     * Zero-based index of the next page to request. It goes up by one after every successful
     * response, so 0 becomes 1 after the first page.
     */
    private var pageIndex: Long = 0 // begin with pageIndex: 0
    /**
     * Refreshed from every response. Once true, load-more shows a toast and stops instead of
     * sending a request.
     */
    private var lastPage = false
    private val pageSize: Long = 10
    private var poolId: Long? = 0

    override fun getLayoutId() = R.layout.activity_research
    override fun initView() {
        val pId = intent.getStringExtra("poolId")
        // toLong throws on a non-numeric extra. The catch then keeps the 0 set just before, so a
        // missing id and a malformed id both end as 0.
        try {
            poolId = 0L
            poolId = pId?.toLong() ?: 0L
        } catch (e: Exception) {
        }

        // finish() does not return from initView, so the rest of the setup still runs for an id of
        // 0.
        if (0L == poolId) {
            finish()
        }

        // loadPools dereferences homeService with !!, so this cast result must be non-null.
        homeService = CommonUtils.resolveService(
            BaseApplication.getInstance(),
            "BaseApplication.getInstance()",
            "BaseApplication.getInstance().applicationComponent",
            HomeService::class.java
        ) as HomeService
        productResearchSR.setEnableLoadMore(true)
        productResearchSR.setEnableAutoLoadMore(true)
        titleView.setTitle("果物研究所")

        // Analytics page variables. A failure here is logged and does not stop setup.
        AbstractGrowingIO.getInstance().apply {
            try {
                val props = JSONObject()
                props.put("pageType_pvar", "果物研究所")
                props.put("pageName_pvar", "果物研究所")
                setPageVariable(this@ProductResearchActivity, props)
            } catch (ex: Exception) {
                HGLog.errorWithStack("GIOHelper", "reportEvent", ex)
            }
        }

        val linearLayoutManager = LinearLayoutManager(this)
        productResearchRV.layoutManager = linearLayoutManager
        poolAdapter = HomePoolNewAdapter()
        productResearchRV.adapter = poolAdapter


        val offset  = DpUtil.dpToPx(this, 10f)
        productResearchRV.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View,
                parent: RecyclerView, state: RecyclerView.State
            ) {
                // Each item gets a 10dp gap below it and no offset on any other side.
                outRect.bottom = offset
            }
        })
    }

    override fun initListener() {
        productResearchSR.setEnableRefresh(false)
        productResearchSR.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                loadPools()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (lastPage) {
                    ToastUtils.showBottomToast(baseContext, "到底了")
                    // No delay, success, and no more data, so the footer stops offering further
                    // loads.
                    refreshLayout.finishLoadMore(0, true, true)
                    return
                }
                loadPools()
            }
        })
    }

    override fun loadData() {
        loadPools()
    }

    private fun loadPools() {
        // Lifecycle binding ends the subscription with the activity, so no callback touches views
        // after it is gone.
        homeService!!.queryGoodsPoolSpu(poolId.toString(), null, pageIndex, null, pageSize)
            .compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(
            object : HGDefaultObserver<HGPageBaseDTO<PoolInfoResponseDTO>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // pageIndex is left unchanged, so the next load-more retries the same page.
                    productResearchSR.finishLoadMore()
                }

                override fun onSuccess(dto: HGPageBaseDTO<PoolInfoResponseDTO>) {
                    // Only the first element of data is used: its image heads the screen and its
                    // spus are appended to the list.
                    if (!dto.data.isNullOrEmpty()) {
                        // The header image loads only with the first page, so later pages never
                        // replace it.
                        if (pageIndex == 0L) {
                            HGImageLoaderManager.load(
                                ImageLoaderOptions.Builder(
                                    pool_img,
                                    dto.data.get(0).imageUrl ?: ""
                                )
                                    .setPlaceholder(R.drawable.placeholder)
                                    .build()

                            )
                        }
                        dto.data.first().spus?.let {
                            poolAdapter!!.addData(it)
                        }
                    }

                    lastPage = CommonUtils.isLastPage(dto, "t.last")
                    // This step runs even when data is empty, so an empty page still moves on to
                    // the next index.
                    pageIndex += 1
                    productResearchSR.finishLoadMore()
                }

            }
        )
    }
}
