/*
 * Pages through the user's favorites using three shared fields: page, isRefresh and isLastPage.
 * The refresh and load-more callbacks set them, and requestFavorites reads them to choose the page
 * and to replace or append rows, then advances page and stores the last flag. Removing a favorite
 * reloads from page 0 after the server confirms. setupList creates collectService and
 * collectAdapter, which other methods dereference with !!, so setupList must run before
 * initListener or any request.
 */
package com.selravik.app.collect

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.app.collect.adapter.CollectAdapter
import com.selravik.app.collect.api.CollectService
import com.selravik.app.comm.CommonListActivity
import com.selravik.app.comm.dto.response.SpuResponseDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Description 我的收藏：分页列出收藏的商品，点击进商详，长按取消收藏
 */
@Route(path = "/collect/my")
class CollectActivity : CommonListActivity() {
    var collectService: CollectService? = null

    var collectAdapter: CollectAdapter? = null
    /**
     * The number of rows asked for in each request.
     */
    val pageSize = 10L
    /**
     * Next page to request; 0 is the first page.
     */
    var page: Long = 0
    /**
     * Set from the last page's `last` flag; load-more stops once it is true.
     */
    var isLastPage: Boolean = false
    // true 为下拉刷新，false 为加载更多
    var isRefresh: Boolean = true

    override fun setupList() {
        titleView.setTitle("我的收藏")
        collectService = BaseApplication.getInstance().applicationComponent.getService(
            CollectService::class.java)
        recyclerView.layoutManager = LinearLayoutManager(this)
        collectAdapter = CollectAdapter()
        recyclerView.adapter = collectAdapter
    }

    override fun initListener() {
        // Both gestures call requestFavorites, and isRefresh tells it which one made the call.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                // Refresh restarts from page 0 but clears nothing until the reply replaces the
                // rows.
                page = 0
                requestFavorites()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                // At the last page no request is sent. finishLoadMore(200, true, true) ends the
                // footer after 200 ms as successful, with no more data.
                if (isLastPage) {
                    ToastUtils.showBottomToast(this@CollectActivity, "到底了")
                    this@CollectActivity.refreshLayout.finishLoadMore(200, true, true)
                } else
                    requestFavorites()
            }
        })

        collectAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The position indexes the adapter's current data, and the product page opens by
                // spuId.
                val spu = collectAdapter!!.data[position]
                ActivityLauncher.openProductDetail(this@CollectActivity, spu.spuId)
            }
        })

        collectAdapter!!.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
                val spu = collectAdapter!!.data[position]
                DialogManager.showConfirmDialog(
                    this@CollectActivity,
                    "取消收藏",
                    "是否要取消收藏" + (spu.spuName ?: ""),
                    "确定",
                    View.OnClickListener { removeFavorites(listOf(spu.spuId)) },
                    "取消",
                    null
                )
                // Returning true consumes the long press, so it does not also count as a tap.
                return true
            }
        })
    }

    override fun loadData() {
        requestFavorites()
    }

    fun requestFavorites() {
        // The full-page loader is shown only on refresh. Load-more relies on the footer instead.
        if (isRefresh) stateLayoutManager.showLoading()
        // Requests the page held in `page` with pageSize rows. bindToLifecycle ties the request to
        // this activity's lifecycle.
        collectService!!.findFavorites(null, page, null, pageSize).compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<SpuResponseDTO>>() {
                override fun onSuccess(data: HGPageBaseDTO<SpuResponseDTO>) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    // A null data list is treated as an empty page.
                    val items: List<SpuResponseDTO> = data.data ?: emptyList()
                    // For example, a refresh gets page 0 with 10 rows, which replace the list, and
                    // page becomes 1. The next load-more asks for page 1 and appends its rows.
                    if (isRefresh) {
                        stateLayoutManager.goneLoading()
                        if (items.isNotEmpty()) {
                            collectAdapter?.setNewData(items.toMutableList())
                            stateLayoutManager.showContent()
                        } else {
                            // Only an empty first page shows the empty state. An empty load-more
                            // page appends nothing.
                            showEmptyState(R.drawable.img_no_history, "您还没有收藏任何商品", "去逛逛", {
                                ActivityLauncher.openHome(this@CollectActivity, 0)
                            })
                        }
                    } else {
                        collectAdapter?.addData(items)
                        stateLayoutManager.showContent()
                    }
                    // A null last flag is treated as true, so a reply without the flag ends paging
                    // after that page.
                    isLastPage = data.last ?: true
                    // page advances after each successful reply, including empty ones.
                    page++
                }

                override fun showError(msg: String?, canShow: Boolean, e: Throwable?) {
                    // A failed load-more keeps the rows already shown.
                    if (isRefresh) {
                        // isNetworkError decides between the network message and the general
                        // failure message.
                        if (isNetworkError(e)) {
                            stateLayoutManager.showError(R.drawable.img_nowifi,
                                "哦吼，网络不太顺畅哦～\n请检查您的网络")
                        } else {
                            stateLayoutManager.showError(R.drawable.img_nowifi, "哦吼，加载失败了～")
                        }
                    }
                    // Both indicators are stopped, whichever gesture started the request.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            })
    }

    /**
     * Called from the long-press dialog with a single id.
     */
    fun removeFavorites(spuIds: List<Long>) {
        collectService!!.batchDeleteFavorites(spuIds).compose(HGResultHelper.handleResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<Any>() {
                override fun onSuccess(data: Any) {
                    // Reloads from the first page so the list matches the server.
                    isRefresh = true
                    // Setting isRefresh to true makes the reply replace the rows and shows the
                    // full-page loader.
                    page = 0
                    requestFavorites()
                }
            })
    }
}
