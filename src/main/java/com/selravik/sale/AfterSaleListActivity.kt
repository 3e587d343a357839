/*
 * Shows the user's after-sale records as a paged list with load-more, a cancel action and a link
 * to a detail screen. setupList wires the adapter, the click handlers and the load-more listener.
 * loadData requests page pageNum and passes the result through toAfterSaleBeans. It replaces the
 * list on the first page and appends on later pages. pageNum is the state shared between loads,
 * and only a successful response moves it forward.
 */
package com.selravik.sale

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.comm.CommonListActivity
import com.selravik.app.comm.bean.SkuBean
import com.selravik.app.comm.dto.response.CommonPageRequestDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.DialogManager
import com.selravik.sale.adapter.AfterSaleListAdapter
import com.selravik.sale.api.SaleService
import com.selravik.sale.bean.AfterSaleDetailBean
import com.selravik.sale.dto.response.AfterSaleDetailDTO
import com.selravik.sale.dto.response.OrderItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 售后服务页
 */
@Route(path = "/activity/listaftesale")
class AfterSaleListActivity : CommonListActivity() {

    /**
     * loadData and the cancel handler dereference this with !!, so they rely on setupList having
     * assigned it first.
     */
    private var saleService: SaleService? = null
    /**
     * This is the index of the next page to request, and 0 marks the first load. Only onSuccess
     * advances it, so after a failed page the next load-more asks for that same page again.
     */
    private var pageNum = 0
    private val pageSize = 10
    var adapter: AfterSaleListAdapter? = null

    override fun setupList() {
        saleService = BaseApplication.getInstance().applicationComponent.resolveService(SaleService::class.java)
        titleView.setTitle("售后服务")
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AfterSaleListAdapter()
        recyclerView.adapter = adapter
        refreshLayout.setOnLoadMoreListener { loadData() }
        // Only a tap on the serviceStatusItemBottomNormal child opens the cancel prompt; taps on
        // other child views do nothing here.
        adapter!!.setOnItemChildClickListener { _, view, position ->
            val bean = adapter!!.data[position] as AfterSaleDetailBean
            if (view.id == R.id.serviceStatusItemBottomNormal) {
                DialogManager.showConfirmDialog(
                        this@AfterSaleListActivity,
                        "是否取消售后申请？",
                        "可在订单详情页重新提交服务单",
                        "确定",
                        View.OnClickListener {
                            // This runs only after the user confirms. The bean captured at tap
                            // time supplies serviceId, and bindToLifecycle ties the request to the
                            // activity's lifecycle.
                            saleService!!.cancelAfterSale(
                                    bean.serviceId
                            ).compose(
                                    HGResultHelper.handleHGResult<Any>()
                            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .compose(bindToLifecycle()).subscribe(object : HGDefaultObserver<Any>() {
                                // The item is looked up again, since the list may have changed since the click.
                                override fun onSuccess(s: Any) {
                                    if (adapter != null) {
                                        val index = (adapter as AfterSaleListAdapter).data.indexOf(bean)
                                        // A negative index means the row is already gone, so
                                        // nothing is removed.
                                        if (index >= 0) (adapter as AfterSaleListAdapter).remove(index)
                                    }
                                }
                            })
                        }, "取消", null
                )
            }
        }
        adapter!!.setOnItemClickListener { adapter, view, position ->
            val bean: AfterSaleDetailBean = adapter.data[position] as AfterSaleDetailBean
            // The row's serviceId is passed to the detail screen under the key service_id.
            ARouter.getInstance().build("/activity/aftersale/detail").withString("service_id", bean.serviceId).navigation(this@AfterSaleListActivity)
        }
    }

    override fun loadData() {
        // Load-more keeps the list on screen; only the first page shows the loader.
        if (pageNum == 0) stateLayoutManager.showLoading()
        // The requested page is copied so that the callbacks act on that page even if pageNum
        // changes before the reply arrives; for example, a successful reply for page 2 sets
        // pageNum to 3.
        val page = pageNum
        saleService!!.getUserAfterSaleList(
                CommonPageRequestDTO(page, pageSize)
        ).compose(
                HGResultHelper.handlePageResult<AfterSaleDetailDTO>()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(
                object : HGDefaultObserver<HGPageBaseDTO<AfterSaleDetailDTO>>() {
                    override fun onSuccess(data: HGPageBaseDTO<AfterSaleDetailDTO>) {
                        val beans = toAfterSaleBeans(data.data)
                        pageNum = page + 1
                        if (page == 0) {
                            // The empty check runs after filtering. A first page whose records are
                            // all dropped by toAfterSaleBeans therefore shows the empty state, and
                            // later pages are appended even when nothing is left.
                            if (beans.isNotEmpty()) {
                                adapter!!.setNewData(beans)
                                stateLayoutManager.showContent()
                            } else {
                                stateLayoutManager.showEmptyData(0, "你暂无售后订单")
                            }
                            refreshLayout.finishRefresh(200)
                        } else {
                            adapter!!.addData(beans)
                        }
                        refreshLayout.finishLoadMore(200)
                    }

                    // A failure leaves pageNum unchanged. Only a failed first page replaces the
                    // screen with the error state; a failed later page keeps the rows already
                    // loaded.
                    override fun showError(msg: String?, needToast: Boolean, error: Throwable?) {
                        if (page == 0) {
                            stateLayoutManager.showError(0, msg)
                            refreshLayout.finishRefresh(200)
                        }
                        refreshLayout.finishLoadMore(200)
                    }
                }
        )
    }

    override fun initListener() {}

    private fun toAfterSaleBeans(list: List<AfterSaleDetailDTO>): List<AfterSaleDetailBean> {
        val filterList: MutableList<AfterSaleDetailDTO> = ArrayList()
        for (afterSaleDetailDTO in list) {
            // A record is kept only if its status is in this set and it has at least one order
            // item. For example, a record with status 5, or one with an empty orderItemList, is
            // dropped.
            if (arrayOf(0, 1, 2, 3, 4, 6, 7, 8)
                            .contains(afterSaleDetailDTO.status)
                    && afterSaleDetailDTO.orderItemList != null && !afterSaleDetailDTO.orderItemList.isEmpty()) {
                filterList.add(afterSaleDetailDTO)
            }
        }
        val afterSaleDetailBeans: MutableList<AfterSaleDetailBean> = ArrayList(filterList.size)
        for (afterSaleDetailDTO in filterList) {
            val beans: MutableList<SkuBean> = ArrayList()
            // Only items of type 0 become SkuBeans, so a kept record whose items all have another
            // type still yields a bean with an empty SKU list. The item price fills all three
            // price slots.
            for (item in afterSaleDetailDTO.orderItemList.filter { it: OrderItem -> it.type == 0 }) {
                val bean = SkuBean(-1, item.number, -1, item.spuName,
                        item.imgUrl, item.attrValueList, item.price, item.price, item.price)
                beans.add(bean)
            }
            // Each bean carries serviceNo, status, the SKU list and amount, and the beans keep the
            // input order.
            afterSaleDetailBeans.add(AfterSaleDetailBean(afterSaleDetailDTO.serviceNo, afterSaleDetailDTO.status, beans, afterSaleDetailDTO.amount))
        }
        return afterSaleDetailBeans
    }
}
