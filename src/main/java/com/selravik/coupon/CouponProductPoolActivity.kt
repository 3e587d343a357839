/*
 * Shows the products usable with one coupon pool as a paged list that refreshes from the top and
 * loads more as the user scrolls. initView reads the pool id from the "infoId" extra, attaches the
 * adapter and observes the view model's page data. loadData then requests the first page, and the
 * refresh layout's listeners request later pages. The shared pageIndex decides whether a delivered
 * page replaces the list or is appended to it, and it advances once per page. Tapping an item
 * opens the product detail screen.
 */
package com.selravik.coupon

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.common.SpuDTO
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.coupon.viewmodel.CouponProductPoolVM
import com.selravik.home.adapter.SearchNewAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_coupon_product_pool.*

/**
 * @Description 可用红包商品
 */
@Route(path = "/pages/coupon/product-pool")
class CouponProductPoolActivity : CommonTitleAppActivity() {

    /**
     * 权益池id
     */
    private var infoId: String = ""

    /**
     * 当前页码
     */
    private var pageIndex: Int = 0

    /**
     * 每页请求量
     */
    private var pageSize: Int = 10

    /**
     * 是否最后一页
     */
    private var isLastPage: Boolean = false

    /**
     * 商品列表适配器
     */
    private var adapter: SearchNewAdapter = SearchNewAdapter()

    /**
     * viewModel 通过by高阶函数 拿到自己想要的viewModel
     */
    private val couponProductPoolVM: CouponProductPoolVM by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon_product_pool
    }

    override fun initListener() {
        couponProductRefresh.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Once the last page has been seen, no request is made; the footer closes after
                // 500 ms and is marked as having no more data.
                if (isLastPage) {
                    couponProductRefresh.finishLoadMore(500, true, true)
                } else {
                    // pageIndex already points to the next unfetched page, because the observer
                    // advanced it after the previous delivery.
                    couponProductPoolVM.loadSpuPage(infoId.toLong(), pageIndex, pageSize)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 0 makes the observer replace the adapter data instead of appending
                // to it.
                pageIndex = 0
                couponProductPoolVM.loadSpuPage(infoId.toLong(), pageIndex, pageSize)
            }
        })
        // 条目点击跳转商品详情
        adapter.itemClickWithTrigger { _, view, position ->

            val item = adapter.data[position] as SpuDTO
            item.skuId
            ActivityLauncher.openProductDetail(
                this@CouponProductPoolActivity,
                item.spuId,
                item.skuId
            )
        }
    }


    override fun initView() {
        titleView.setTitle("可用红包商品")
        // A missing extra becomes an empty string, which fails toLong in loadData and closes the
        // screen.
        infoId = intent.getStringExtra("infoId") ?: ""
        couponProductRv.layoutManager = LinearLayoutManager(this@CouponProductPoolActivity)
        couponProductRv.adapter = adapter
        // A page kept from an earlier instance is skipped; loadData asks for page 0 again.
        val cachedPage = couponProductPoolVM.productPoolData.value
        couponProductPoolVM.productPoolData.observe(this, Observer {
            // The check compares identity, so only that exact cached object is skipped; a later
            // page with equal content is still shown.
            if (it != null && it === cachedPage) return@Observer
            // Both finish calls run on every delivery, including a null one, so neither the
            // refresh header nor the load-more footer stays spinning.
            couponProductRefresh.finishRefresh()
            couponProductRefresh.finishLoadMore()
            it?.let {
                // Example: the first page arrives with pageIndex 0 and replaces the list, and
                // pageIndex becomes 1; the next load-more asks for page 1 and appends it.
                if (pageIndex == 0) {
                    adapter.setNewData(it.data)
                } else {
                    adapter.addData(it.data)
                }
                pageIndex++
                isLastPage = it.last
            }
        })


    }

    override fun loadData() {
        // An empty or non-numeric infoId makes toLong throw, and the activity finishes instead of
        // showing an empty list.
        try {
            couponProductPoolVM.loadSpuPage(infoId.toLong(), pageIndex, pageSize)
        } catch (e: Exception) {
            finish()
        }
    }
}
