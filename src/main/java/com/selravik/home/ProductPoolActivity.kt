/*
 * Shows a paged list of products for one pool, which is identified by intent extras. Pages are
 * loaded through HomeVM, and the screen title comes from BaseInfoVM. initView reads the pool id
 * and type and closes the screen when the id is unusable. initListener wires load-more to request
 * the next page, and loadData issues the first request and observes both LiveData streams. The
 * load-more listener and the spuDTO observer share pageIndex and isLastPage: the observer advances
 * them after each non-empty page, and the listener reads them to decide whether to request more.
 */
package com.selravik.home

import android.graphics.Rect
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.growingio.android.sdk.collection.GrowingIO
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.common.BaseInfoDto
import com.selravik.common.BaseInfoVM
import com.selravik.common.BaseInfoVO
import com.selravik.common.SpuDTO
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.extensions.isEmptyList
import com.selravik.gio.GIOHelper
import com.selravik.home.adapter.HomePoolNewAdapter
import com.selravik.home.viewmodel.HomeVM
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_product_pool.*
import org.json.JSONObject

/**
 * 通用商品池
 */
@Route(path = "/pages/list/product")
class ProductPoolActivity : CommonTitleAppActivity() {
    
    override fun getLayoutId(): Int = R.layout.activity_product_pool
    
    /**
     * Zero-based index of the next page to request. Only the spuDTO observer advances it, so a
     * page that comes back empty is requested again on the next load-more.
     */
    private var pageIndex = 0L
    /**
     * Copied from the last flag of each non-empty page response; once true, load-more shows a
     * toast instead of requesting.
     */
    private var isLastPage = false
    private val adapter = HomePoolNewAdapter()
    private val pageSize = 10L
    /**
     * Zero means no usable pool id, which makes initView close the screen.
     */
    private var poolId: Long? = 0
    private var poolType = ""
    
    private val homeVM by viewModels<HomeVM>()
    private val baseInfoVM by viewModels<BaseInfoVM>()
    
    override fun initListener() {
        productPoolSR.setEnableRefresh(false)
        productPoolSR.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                if (isLastPage) {
                    ToastUtils.showBottomToast(baseContext, getString(R.string.refresh_in_the_end))
                    // Finishes load-more with no delay and marks that there is no more data, so
                    // the footer stops asking for further loads.
                    layout.finishLoadMore(0, true, true);
                } else {
                    homeVM.getSpuPage(poolType, poolId.toString(), null, pageIndex, pageSize)
                }
            }
            
            override fun onRefresh(layout: RefreshLayout) {
                // Resetting to zero makes the spuDTO observer replace the adapter data instead of
                // appending to it.
                pageIndex = 0
                homeVM.getSpuPage(poolType, poolId.toString(), null, pageIndex, pageSize)
            }
        })
    }
    
    override fun initView() {
        val poolId_ = intent.getStringExtra("pId").orEmpty() 
        poolType = intent.getStringExtra("pT").orEmpty() 
        try {
            // Reset before parsing so that a pId which is missing or not a number leaves the id at
            // zero.
            poolId = 0
            poolId = poolId_.toLong()
            
        } catch (e: Exception) {
            // 无法解析时保持为 0，下面会关闭页面
        }
        
        if (poolId == 0L) {
            finish()
        }
        
        productPoolSR.setEnableLoadMore(true)
        productPoolSR.setEnableAutoLoadMore(true)
        
        productPoolRV.layoutManager = LinearLayoutManager(this)
        productPoolRV.adapter = adapter
        val verticalSpacing = DpUtil.dp2px(this,10f)
        val horizontalSpacing = DpUtil.dp2px(this,16f)
        productPoolRV.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Every item gets 10dp below and 16dp on each side, and only the first item also gets
            // 10dp above. Items are therefore separated by one 10dp gap, and the list starts 10dp
            // from the top.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = verticalSpacing
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = verticalSpacing
                }
                outRect.right = horizontalSpacing
                outRect.left = horizontalSpacing
            }
        })
        
    }
    
    override fun loadData() {
        var pageTitle: String = getString(R.string.app_common_product_title)

        val baseInfoVO = BaseInfoVO()
        baseInfoVM.queryBaseInfo(
            sourceType = poolType,
            id = poolId.toString()
        )

        // Later checks override earlier ones: with poolInfo title "A" and promoInfo name "B", the
        // title becomes "B", and a null name falls back to the generic product title. A poolType
        // of "7" then overrides all of them.
        baseInfoVM.baseInfo.observe(this, Observer<BaseInfoDto> { dto ->
            if (dto != null) {
                dto.poolInfo?.apply {
                    pageTitle = title ?: getString(R.string.app_common_product_title)
                }

                dto.couponInfo?.apply {
                    pageTitle = name ?: getString(R.string.app_common_product_title)
                }
                dto.promoInfo?.apply {
                    pageTitle = name ?: getString(R.string.app_common_product_title)
                }
            } 
            
            if ("7" == poolType) {
                pageTitle = getString(R.string.app_common_coupon_product_title)
            }

            baseInfoVO.title = pageTitle
            titleView.setTitle(baseInfoVO.title)

        })
        
        // First page request; pageIndex is still 0 here, so the observer below replaces the
        // adapter data.
        homeVM.getSpuPage(poolType, poolId.toString(), null, pageIndex, pageSize)
        homeVM.spuDTO.observe(this, Observer<HGPageBaseDTO<SpuDTO>?> { dto ->
            if (!dto?.data.isEmptyList()) {
                adapter.setExtras(GIOHelper.buildPageParams(
                    "商品列表",
                    "title",
                    "商品列表",
                    "商品列表"
                ))
                val growingIO = GrowingIO.getInstance()
                // A failure while setting the GrowingIO page variables is logged and does not stop
                // the list update.
                try {
                    val json = JSONObject()
                    json.put("pageType_pvar","商品列表")
                    json.put("pageName_pvar","title")
                    growingIO.setPageVariable(this@ProductPoolActivity, json)
                } catch (e: Exception) {
                    HGLog.errorWithStack("GIOHelper", "reportEvent", e)
                }
                dto.data?.apply {
                    // Page 0 replaces the list and any later page appends. For example, after the
                    // first response pageIndex becomes 1, and the next load-more requests and
                    // appends page 1.
                    if (pageIndex == 0L) {
                        adapter.setNewData( this)
                    } else {
                        adapter.addData(this)
                    }
                }
                
                pageIndex++
                isLastPage = dto.last
            }
            // Runs for every response, empty or not, so the load-more footer is released even when
            // no items arrive.
            productPoolSR.finishLoadMore()
        })
        
        
    }
}
