/*
 * Drives a paged list screen on top of CommonListActivity. SmartRefresh pull-down and pull-up
 * callbacks set isRefresh and pageIndex and then call the subclass's loadPage. The subclass passes
 * the response back to onDataLoaded, which replaces the list on refresh, appends on load-more and
 * stores lastPage, which gates the next load-more. setupList calls setupViews, createAdapter and
 * bindAdapter in that order.
 */
package com.selravik.app.comm

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.utils.ToastUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 上拉加载，下拉刷新列表的Activity公共基类
 *
 */
abstract class BaseRefreshActivity<ListItem> : CommonListActivity() {

    /**
     * This is lateinit, so reading it before setupList has bound an adapter throws.
     */
    lateinit var adapter: BaseQuickAdapter<ListItem, out BaseViewHolder>

    /**
     * 分页
     */
    // 当前页码
    var pageIndex = 0
        private set

    // 是否是最后一页
    var lastPage = false

    // 空页面提示文字
    var tipsText: String? = null

    // 空页面加载按钮文字
    var actionText: String? = null

    // 空页面加载按钮回调
    var actionListener: View.OnClickListener? = null

    // 数据列表
    var dataList: List<ListItem> = ArrayList()

    // 是否刷新，true - 下拉刷新操作，false - 上拉加载更多操作
    var isRefresh = true

    // 空界面类型
    var emptyType = -1

    abstract fun setupViews()

    abstract fun createAdapter(): BaseQuickAdapter<ListItem, out BaseViewHolder>

    abstract fun loadPage()

    fun bindAdapter(adapter: BaseQuickAdapter<ListItem, out BaseViewHolder>) {
        this.recyclerView.adapter = adapter
        // 屏蔽默认的自动加载，使用SmartRefresh来实现
        adapter.setEnableLoadMore(false)
        this.adapter = adapter
    }


    /**
     * 设置空界面展示信息
     * @param emptyType 空界面类型
     * @param tipsText 提示文字
     * @param actionText 按钮名称
     * @param actionListener 按钮点击事件
     */
    fun setEmptyTips(
        emptyType: Int, tipsText: String, actionText: String?, actionListener: View.OnClickListener?
    ) {
        this.emptyType = emptyType
        this.tipsText = tipsText
        this.actionText = actionText
        this.actionListener = actionListener
    }

    override fun initListener() {
        this.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            /**
             * 上拉加载
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (lastPage) {
                    ToastUtils.showBottomToast(applicationContext, "到底了")
                    // While lastPage is true no request is made, and the footer finishes at once,
                    // marked successful with no more data.
                    this@BaseRefreshActivity.refreshLayout.finishLoadMore(0,true,true)
                } else {
                    isRefresh = false
                    // pageIndex is raised before loadPage so the subclass reads the page to
                    // fetch; a null result undoes this in onDataLoaded.
                    pageIndex++
                    loadPage()
                }
            }

            /**
             * 刷新
             */
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                // For example, after a refresh pageIndex is 0, so the first load-more requests
                // page 1 and the next one page 2. A null result for page 2 brings it back to 1, so
                // the next pull asks for page 2 again.
                pageIndex = 0
                // This re-enables load-more and clears the no-more-data footer that an earlier
                // last-page pull may have set.
                this@BaseRefreshActivity.refreshLayout.setEnableLoadMore(true)
                this@BaseRefreshActivity.refreshLayout.setNoMoreData(false)
                loadPage()
            }
        })
    }

    /**
     * setupViews runs first, so its views exist when createAdapter builds the adapter.
     */
    override fun setupList() {
        setupViews()
        val adapter = createAdapter()
        bindAdapter(adapter)
    }

    /**
     * 接口数据返回后，统一处理分页的刷新状态、加载状态、adapter数据
     *
     * @param dto 返回信息
     */
    fun onDataLoaded(dto: HGPageBaseDTO<ListItem>?) {
        // isRefresh, set before loadPage, decides whether the result replaces the list or is
        // appended.
        if (dto == null) {
            // On a failed refresh the spinner ends and the error view is shown. On a failed
            // load-more only the footer ends and the page index is rolled back.
            if (isRefresh) {
                this.refreshLayout.finishRefresh()
                stateLayoutManager.showError()
            } else {
                this.refreshLayout.finishLoadMore()
                pageIndex -= 1
            }
        } else {
            val data = dto.data

            // 刷新
            if (isRefresh) {
                this.refreshLayout.finishRefresh()
                // Empty refresh data shows the empty state configured through setEmptyTips, and
                // dataList and the adapter keep what they held.
                if (data.isNullOrEmpty()) {
                    showEmptyState(emptyType, tipsText, actionText, actionListener)
                } else {
                    dataList = data
                    adapter.setNewData(dataList)
                    stateLayoutManager.showContent()
                }
                // 加载更多
            } else {
                this.refreshLayout.finishLoadMore()
                // An empty load-more page adds nothing, but lastPage is still taken from dto.last
                // below.
                if (!data.isNullOrEmpty()) {
                    adapter.addData(data)
                }
            }
            // This is updated only for a non-null dto, so a failed request keeps the previous
            // lastPage.
            lastPage = dto.last
        }
    }
}
