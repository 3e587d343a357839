/*
 * Shows the user's exchange code records in a paged list with pull-to-refresh and load-more. The
 * refresh listener and the observer in loadRecords share page, loadMore and lastPage. The listener
 * sets page and loadMore before each request. The observer reads loadMore to choose between
 * replacing and appending data and to roll page back on failure, then stores t.last in lastPage.
 * initView must run before loadData, because loadRecords dereferences exchangeService with !!.
 */
package com.selravik.exchange

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.exchange.adapter.ExchangeRecordingAdapter
import com.selravik.exchange.api.ExchangeService
import com.selravik.exchange.dto.ExchangeCodeResultVO
import com.selravik.exchange.dto.ExchangeRecordingRequestDTO
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_exchange_recording.*

@Route(path = "/pages/exchange/recording/activity")
class ExchangeRecordingActivity : CommonTitleAppActivity() {
    var exchangeService: ExchangeService? = null

    var adapter: ExchangeRecordingAdapter? = null
    // Zero-based index of the last page asked for; refresh resets it to 0 and load-more raises it
    // by one.
    var page = 0
    val pageSize = 10
    // Copied from each successful response; once it is true, load-more shows a toast and makes no
    // request.
    var lastPage = false
    // Tells the shared observer whether the pending response is an append; load-more sets it true
    // and refresh sets it false, while the first load uses its initial false.
    var loadMore = false

    override fun getLayoutId() = R.layout.activity_exchange_recording

    override fun loadData() {
        // Asks for page 0 directly; page also starts at 0, so the two agree.
        loadRecords(0, pageSize)
    }

    override fun initListener() {
        exchangeRecordingRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is raised before the lastPage check. Example: after page 2 returned last =
                // true, a pull sets page to 3 and shows the end toast without sending a request.
                page++
                loadMore = true
                if (lastPage) {
                    ToastUtils.showBottomToast(this@ExchangeRecordingActivity, "到底了")
                    // Ends the load-more indicator at once, marked as successful with no more
                    // data.
                    exchangeRecordingRefresh.finishLoadMore(0, true, true)
                } else {
                    loadRecords(page, pageSize)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting loadMore here makes the observer replace the adapter's data instead of
                // appending to it.
                page = 0
                loadMore = false
                loadRecords(page, pageSize)
            }
        })
    }


    override fun initView() {
        exchangeService = ApiServiceProvider.getService(ExchangeService::class.java)
        titleView.setTitle("兑换记录")
        exchangeRecordingRv.setLayoutManager(LinearLayoutManager(this))
        adapter = ExchangeRecordingAdapter()
        exchangeRecordingRv.setAdapter(adapter)
    }

    /**
     * 获取兑换码列表
     */
    fun loadRecords(page: Int, pageSize: Int) {
        // page and pageSize come from the parameters, not the fields, so the caller decides which
        // page is requested.
        val dto = ExchangeRecordingRequestDTO(page, null, pageSize)
        exchangeService!!.queryExchangeRecords(dto)
                .compose(HGResultHelper.handlePageResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(bindToLifecycle())
                .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<ExchangeCodeResultVO>>() {
                    // A failed load-more rolls page back, so the next load-more asks for the same
                    // page again.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        if (loadMore) {
                            this@ExchangeRecordingActivity.page--
                        }
                        // Both finish calls run whichever gesture started the load, so the
                        // indicator stops in either case.
                        exchangeRecordingRefresh.finishRefresh()
                        exchangeRecordingRefresh.finishLoadMore()
                    }

                    override fun onSuccess(t: HGPageBaseDTO<ExchangeCodeResultVO>) {
                        exchangeRecordingRefresh.finishRefresh()
                        exchangeRecordingRefresh.finishLoadMore()
                        // An empty first page clears the adapter and shows emptyV. An empty
                        // load-more page leaves the list as it is.
                        if (t.data.isEmpty()) {
                            if (!loadMore) {
                                adapter!!.setNewData(t.data)
                                emptyV.visibility = View.VISIBLE
                            }
                        } else {
                            if (loadMore) {
                                adapter!!.addData(t.data)
                            } else {
                                adapter!!.setNewData(t.data)
                            }
                            emptyV.visibility = View.GONE
                        }
                        // Updated only on success; a failed load leaves the previous value in
                        // place.
                        lastPage = t.last
                    }
                })

    }

}
