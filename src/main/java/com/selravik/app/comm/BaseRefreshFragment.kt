/*
 * Gives a fragment a pull-to-refresh, load-more list. initData(savedInstanceState) finds the
 * views, lets the subclass prepare its data, then builds and binds the adapter before calling
 * initViews. The SmartRefresh callbacks route to the open onRefresh and onLoadMore, which set
 * isRefresh and call the subclass's loadData. The subclass reads getPageIndex and getPageSize and
 * hands the response to onDataLoaded, which replaces or appends data, stores isLastPage and
 * advances pageIndex only on a non-null response.
 */
package com.selravik.app.comm

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.ui.StatusBaseFragment
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.view.EmptyView
import com.ns.yc.ycstatelib.OnRetryListener
import com.ns.yc.ycstatelib.StateLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 通用上滑加载更多的Fragment封装
 *
 */
abstract class BaseRefreshFragment<ListItem> : StatusBaseFragment() {

    // 列表加载刷新
    private var refreshLayout: SmartRefreshLayout? = null

    // 列表
    private var recyclerView: RecyclerView? = null

    // 页面展示默认
    private var dataList = ArrayList<ListItem>()

    // 空界面提示信息
    var tipsText: String? = null

    // 空界面按钮信息
    var actionText: String? = null

    // 空界面按钮点击事件
    var actionListener: View.OnClickListener? = null

    // 列表Adapter
    private lateinit var adapter: BaseQuickAdapter<ListItem, out BaseViewHolder>

    // 分页加载
    private var pageIndex = 0
        private set // 当前页码
    // 是否为最后一页
    var isLastPage: Boolean = false

    // 每页显示数量
    private val pageSize: Int = 10

    // 是否刷新，true - 下拉刷新操作，false - 上拉加载更多操作
    var isRefresh = true

    // 空界面类型
    var emptyType = -1

    /**
     * Unlike refresh, load-more leaves pageIndex unchanged before loadData, because onDataLoaded
     * already advanced it after the previous successful page.
     */
    open fun onLoadMore() {
        if (isLastPage) {
            ToastUtils.showBottomToast(requireContext().applicationContext,"到底了")
            // No request is made; the footer ends at once, marked successful with no more data.
            refreshLayout?.finishLoadMore(0,true,true)
        } else {
            isRefresh = false
            loadData()
        }
    }

    open fun onRefresh() {
        isRefresh = true
        // For example, a refresh sets pageIndex to 0 and its success makes it 1. The first
        // load-more then requests index 1, and its success makes it 2.
        pageIndex = 0
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setNoMoreData(false)
        loadData()
    }

    final override fun initView() {
        // The listener is attached only if bindViews has already set refreshLayout; while it is
        // null, the ?. call does nothing.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            /**
             * 上拉加载
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                this@BaseRefreshFragment.onLoadMore()
            }

            /**
             * 刷新
             */
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@BaseRefreshFragment.onRefresh()
            }
        })
        this.initLoading()
    }

    override fun createContentView() {
        stateManager = StateLayoutManager.Builder(activity)
            .contentView(getLayoutId())
            .emptyDataView(R.layout.activity_empty_content)
            .emptyDataIconImageId(R.id.noIcon)
            .emptyDataTextTipId(R.id.noDataTips1)
            .errorView(R.layout.activity_error)
            .errorIconImageId(R.id.errorIcon)
            .errorTextTipId(R.id.errorDataTips1)
            .loadingView(R.layout.activity_loading)
            .onRetryListener(object : OnRetryListener {
                override fun onRetry() {
                    // Retry from the error view calls initListener rather than loadData.
                    initListener()
                }
            })
            .build()
    }

    fun getAdapter(): BaseQuickAdapter<ListItem, out BaseViewHolder> {
        return adapter
    }

    fun getPageIndex(): Int {
        return pageIndex
    }

    open fun getPageSize(): Int {
        return pageSize
    }

    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun getRefreshLayout(): SmartRefreshLayout? {
        return refreshLayout
    }

    abstract fun initViews()

    open fun bindViews() {
        // Both lookups need the layout from getLayoutId to contain refresh_base and recycler_base.
        // A missing id leaves the field null, and the later ?. calls skip it.
        refreshLayout = contentView.findViewById(R.id.refresh_base)
        recyclerView = contentView.findViewById(R.id.recycler_base)
    }

    abstract fun initData()

    abstract fun initLoading()

    abstract fun createAdapter(): BaseQuickAdapter<ListItem, out BaseViewHolder>

    abstract fun loadData()

    open fun getLayoutId(): Int {
        return R.layout.fragment_base_refresh
    }


    open fun showEmptyView() {
        stateManager.showEmptyData(emptyType, tipsText ?: "")
        // 按钮文字及回调，处理空界面
        val emptyView: EmptyView =
            contentView.findViewById<EmptyView>(R.id.emptyV)
        // The button text, visibility and listener are set only when actionText is non-empty, and
        // the listener only when actionListener is non-null.
        if (!actionText.isNullOrEmpty()) {
            emptyView.setClickText(actionText)
            emptyView.setClickVisible(true)
            actionListener?.let { emptyView.setOnButtonClickListener(it) }
        }
    }

    /**
     * 设置空界面展示信息
     * @param emptyType 空界面类型
     * @param tipsText 提示文字
     * @param actionText 按钮名称
     * @param actionListener 按钮点击事件
     */
    fun initEmptyView(
        emptyType: Int, tipsText: String,
        actionText: String? = null, actionListener: View.OnClickListener? = null
    ) {
        this.emptyType = emptyType
        this.tipsText = tipsText
        this.actionText = actionText
        this.actionListener = actionListener
    }

    /**
     * The order matters. Views are bound before the adapter is attached to recyclerView, and
     * adapter is assigned before initViews, so subclasses can call getAdapter there. Calling
     * getAdapter earlier throws, since adapter is lateinit.
     */
    final override fun initData(savedInstanceState: Bundle?) {
        bindViews()
        initData()
        val adapter = createAdapter()
        adapter.bindToRecyclerView(recyclerView)
        recyclerView?.adapter = adapter
        // 屏蔽默认的自动加载，使用SmartRefresh来实现
        adapter.setEnableLoadMore(false)
        this.adapter = adapter
        initViews()
    }

    fun onDataLoaded(dto: HGPageBaseDTO<ListItem>?) {
        if (dto == null) {
            if (isRefresh) {
                refreshLayout?.finishRefresh()
                // Only a failed refresh shows the error view. A failed load-more just ends the
                // footer, and pageIndex stays the same, so the next pull asks for the same page.
                stateManager?.showError()
            } else {
                refreshLayout?.finishLoadMore()
            }
        } else {
            val data = dto.data

            // 刷新
            if (isRefresh) {
                refreshLayout?.finishRefresh()
                if (data.isNullOrEmpty()) {
                    showEmptyView()
                } else {
                    stateManager.showContent()
                }
                // setNewData runs for empty results too, so a refresh that returns nothing clears
                // the list.
                adapter.setNewData(data)
                // 加载更多
            } else {
                refreshLayout?.finishLoadMore()
                if (!data.isNullOrEmpty()) {
                    adapter.addData(data)
                }
            }
            isLastPage = dto.last
            // pageIndex is incremented on every non-null response, whether refresh or load-more,
            // even when data is empty.
            pageIndex++
        }
    }

}
