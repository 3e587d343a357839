/*
 * Shows a paged list of viewed products, grouped under year and day headers, with pull-to-refresh
 * and load-more. setupList creates the service and adapter, initListener wires the refresh and
 * item gestures, and loadData issues the first request. requestHistory fetches one page using
 * offset and isRefresh. buildItems turns each page into rows of type 0 (year header), 1 (day
 * header) or 2 (product), and carries currentYear and currentDate across pages. A confirmed
 * long-press calls removeBrowsingList, which reloads the list as a refresh on success.
 */
package com.selravik.app.browsing

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.app.browsing.adapter.BrowsingAdapter
import com.selravik.app.browsing.api.BrowsingService
import com.selravik.app.browsing.dto.BrowsingSpuResponseDTO
import com.selravik.app.browsing.vo.BrowsingResponseVo
import com.selravik.app.comm.CommonListActivity
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.DateUtil
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Description 浏览记录
 */
@Route(path = "/activity/browsing/history")
class BrowsingHistoryActivity : CommonListActivity() {
    /**
     * Set in setupList. Both network methods dereference it with !!, so it must be assigned before
     * requestHistory or removeBrowsingList runs.
     */
    var browsingService: BrowsingService? = null

    var browsingAdapter: BrowsingAdapter? = null
    /**
     * Ids sent to removeBrowsingList. Each confirmed long-press appends one spuId here before the
     * call.
     */
    var removeIds: ArrayList<Long>? = null
    val pageSize = 10
    /**
     * Paging cursor sent with each request. Pull-to-refresh sends null, and every successful page
     * replaces it with the server's returned offset. A null left by a response makes onLoadMore
     * stop instead of requesting.
     */
    var offset: Long? = 0
    // true 为下拉刷新，false 为加载更多
    var isRefresh: Boolean = true
    /**
     * Year of the last year header emitted. It starts at the current year, so items from this year
     * get no year header, and buildItems resets it on each refresh.
     */
    var currentYear: String =
        DateUtil.formatWithPattern(System.currentTimeMillis(), "yyyy")
    /**
     * Day label of the last day header emitted. buildItems resets it on each refresh so the first
     * item starts a new day group.
     */
    var currentDate: String = ""



    override fun setupList() {
        titleView.setTitle("浏览记录")
        browsingService = BaseApplication.getInstance().applicationComponent.getService(
            BrowsingService::class.java)
        removeIds = ArrayList()
        recyclerView.layoutManager = LinearLayoutManager(this)
        browsingAdapter = BrowsingAdapter()
        recyclerView.adapter = browsingAdapter
    }

    override fun initListener() {
        // Refresh asks for the first page with a null offset, while load-more reuses the offset
        // returned by the previous response.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                offset = null
                requestHistory()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                // A null offset here means the last response returned none. The footer is finished
                // with success and noMoreData set, after a 200 ms delay, and no request is made.
                if (offset == null) {
                    ToastUtils.showBottomToast(this@BrowsingHistoryActivity, "到底了");
                    this@BrowsingHistoryActivity.refreshLayout.finishLoadMore(200, true, true)
                } else
                    requestHistory()
            }
        })

        browsingAdapter?.setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int) {
                // Only product rows (type 2) open a detail page, so taps on header rows do
                // nothing.
                if (browsingAdapter!!.data[position].type == 2) {
                    val spuVO = browsingAdapter!!.data[position].spuVO
                    ActivityLauncher.openProductDetail(
                            this@BrowsingHistoryActivity,
                            spuVO!!.spuId)
                }
               
            }
        })
        
        browsingAdapter!!.setOnItemLongClickListener(object :
            BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ): Boolean {
                // Only product rows can be removed. Returning false for header rows leaves the
                // long-press unconsumed.
                if (browsingAdapter!!.data[position].type == 2) {
                    val spuVO = browsingAdapter!!.data[position].spuVO
                    DialogManager.showConfirmDialog(
                            this@BrowsingHistoryActivity,
                            "移除浏览记录",
                            "是否要移除浏览记录" + spuVO!!.spuName,
                            "确定",
                            View.OnClickListener {
                                removeIds?.add(spuVO.spuId)
                                removeBrowsingList(removeIds!!)
                            },
                            "取消",
                            null
                    )
                    return true
                }
                return false
            }

        })
    }

    override fun loadData() {
        requestHistory()
    }

    fun requestHistory() {
        // Only a refresh shows the full-screen loading state, while load-more relies on the footer
        // indicator.
        if (isRefresh) stateLayoutManager.showLoading()
        browsingService!!.getBrowsingList(pageSize, offset).compose(HGResultHelper.handleHGResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(bindToLifecycle())
                .subscribeWith(object : HGDefaultObserver<BrowsingSpuResponseDTO>() {
                    override fun onSuccess(data: BrowsingSpuResponseDTO) {
                        // Both indicators are finished in either mode, which clears whichever one
                        // is active.
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        // A refresh replaces the adapter data. An empty first page shows the empty
                        // state instead, with a button leading to the home screen.
                        if (isRefresh) {
                            stateLayoutManager.goneLoading()
                            if (!data.items.isNullOrEmpty()) {
                                browsingAdapter?.setNewData(buildItems(data))
                                stateLayoutManager.showContent()
                            } else {
                                showEmptyState(R.drawable.img_no_history, "您还没有浏览任何商品", "去逛逛", {
                                    ActivityLauncher.openHome(this@BrowsingHistoryActivity, 0)
                                })
                            }
                        } else {
                            // Load-more appends rows, and buildItems continues the header grouping
                            // from the previous page's last year and day.
                            browsingAdapter?.addData(buildItems(data))
                            stateLayoutManager.showContent()
                        }
                        // Stored after the rows are built, so the next load-more starts from where
                        // this page ended.
                        offset = data.offset
                    }

                    override fun showError(msg: String?, canShow: Boolean, e: Throwable?) {
                        // During load-more, an error keeps the existing list and only stops the
                        // indicators.
                        if (isRefresh) {
                            if (isNetworkError(e)) {
                                stateLayoutManager.showError(R.drawable.img_nowifi,
                                        "哦吼，网络不太顺畅哦～\n请检查您的网络")
                            } else {
                                stateLayoutManager.showError(R.drawable.img_nowifi, "哦吼，加载失败了～")
                            }
                        }
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                })
    }

    fun removeBrowsingList(removeIds: List<Long>) {
        browsingService!!.removeBrowsingHistory(removeIds).compose(HGResultHelper.handleResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(bindToLifecycle())
                .subscribeWith(object : HGDefaultObserver<Any>() {
                    override fun onSuccess(data: Any) {
                        // After a removal the list reloads as a refresh, using offset 0 rather
                        // than the null sent by pull-to-refresh.
                        isRefresh = true
                        offset = 0
                        requestHistory()
                    }
                })
    }

    /**
     * Flattens one page into adapter rows. A year header is added when an item's year differs from
     * currentYear, and a day header when its month-day label differs from currentDate, followed by
     * the product row. For example, a refresh whose items fall on day A, day A and day B of the
     * current year yields: day-A header, item, item, day-B header, item. An item from an earlier
     * year first adds a year header for that year.
     */
    fun buildItems(responses: BrowsingSpuResponseDTO): List<BrowsingResponseVo> {
        var list = mutableListOf<BrowsingResponseVo>()
        var responseVo: BrowsingResponseVo?
        if (isRefresh) {
            currentDate = ""
            currentYear = DateUtil.formatWithPattern(System.currentTimeMillis(), "yyyy")
        }
        for (response in responses.items) {
            val year = DateUtil.formatWithPattern(response.visitTime, "yyyy")
            val date = DateUtil.formatWithPattern(response.visitTime, "MM月dd日")
            if (year != currentYear) {
                responseVo = BrowsingResponseVo()
                responseVo.type = 0
                responseVo.dateText = DateUtil.formatWithPattern(response.visitTime, "yyyy")
                currentYear = year
                list.add(responseVo)
            }
            if (date != currentDate) {
                responseVo = BrowsingResponseVo()
                responseVo.type = 1
                responseVo.dateText = DateUtil.formatWithPattern(response.visitTime, "MM月dd日")
                currentDate = date
                list.add(responseVo)
            }
            responseVo = BrowsingResponseVo()
            responseVo.type = 2
            responseVo.spuVO = BrowsingResponseVo.SpuVO(
                response.imgUrl,
                response.lowMemberPrice,
                response.lowPrice,
                response.spuId,
                response.spuName
            )
            list.add(responseVo)
        }
        // Runs after all rows are built, so header and product rows alike get an itemType equal to
        // their type.
        for (model in list) {  // 补item_type
            model.itemType = model.type
        }
        return list
    }
}
