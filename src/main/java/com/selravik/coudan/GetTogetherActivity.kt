/*
 * Shows a two-column, paged grid of products with a banner that tells how much more must be bought
 * before shipping is free (再购…免邮) or that shipping is already free. initView reads the starting
 * remaining amount from the intent and sets up the grid spacing. initListener wires
 * pull-to-refresh, load-more and the add-to-cart button. loadData observes the view model's page
 * results and cart updates, then requests the first page. pageIndex and isLastPage are shared
 * between the refresh listener and the page observer, which reads pageIndex 0 as "replace the
 * list" and any other value as "append".
 */
package com.selravik.coudan

import android.graphics.Rect
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.SkuInfoFragment
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.common.SpuDTO
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.html.HtmlFont
import com.selravik.coudan.adapter.GetTogetherAdapter
import com.selravik.coudan.viewmodel.GetTogetherVM
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_get_together.*

/**
 * description    凑单专区
 */
@Route(path = "/pages/get/together")
class GetTogetherActivity : CommonTitleAppActivity() {

    override fun getLayoutId(): Int = R.layout.activity_get_together

    // Next page to request; refresh resets it to 0 and the page observer increments it after every
    // response.
    private var pageIndex = 0L
    private var isLastPage = false
    private var pageSize = 50L

    private val adapter: GetTogetherAdapter = GetTogetherAdapter()

    override fun initView() {
        titleView.setTitle("凑单专区")

        // A missing extra yields -1, which showFreightDesc treats like 0 and shows as 已免邮.
        freightRemain = intent.getLongExtra("freight_remain", -1L)
        showFreightDesc(freightRemain)

        getTogetherRv.layoutManager = GridLayoutManager(this, 2)
        getTogetherRv.adapter = adapter

        // dp2px returns pixel values, so the offsets below are already in px.
        val search_space = DpUtil.dp2px(this, 9f)//分页框的左右间距
        val first_row_top = DpUtil.dp2px(this, 10f)//第一行的上间距
        val gap = DpUtil.dp2px(this, 9f)//行间距

        //设置条目上、下、左、右的间距
        getTogetherRv.addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                //当前条目在整个列表中的索引位置
                val position = parent.getChildLayoutPosition(view)
                // With two spans and default span sizes, positions 0 and 1 form the first row, so
                // only they get the extra top gap.
                if (position == 0 || position == 1) {
                    //在第一行,设置顶部区域
                    outRect.top = first_row_top
                }

                //设置条目下边框区域，作为分隔线
                outRect.bottom = gap
                //第一列左间距为0，右间距取间隔宽度的一半
                if (position % 2 == 0) {
                    // Even positions fall in the left column and odd ones in the right. Each side
                    // of the middle gutter takes half of search_space, so position 3 gets left =
                    // search_space / 2 and the two halves add up to the full 9dp gap.
                    outRect.left = 0
                    outRect.right = search_space / 2
                } else {
                    //第二列左间距取间隔宽度的一半，右间距为0
                    outRect.left = search_space / 2
                    outRect.right = 0
                }
            }
        })

    }

    override fun initListener() {
        getTogetherRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLastPage) {
                    // Finishes load-more with no delay, marks it successful and flags that no more
                    // data is left, so no request is sent.
                    getTogetherRefresh.finishLoadMore(0, true, true)
                } else {
                    getTogetherVM.queryPieceTogether(getTogetherRefresh, pageIndex, pageSize)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 0 makes the page observer replace the adapter data instead of
                // appending to it.
                pageIndex = 0L
                getTogetherVM.queryPieceTogether(getTogetherRefresh, pageIndex, pageSize)
            }
        })

        adapter.setOnItemChildClickListener { _, view: View?, position: Int ->
            val spuInfoDTO: SpuDTO = adapter.data[position]
            when (view?.id) {
                //点击加入购物车
                R.id.item_iv_add_cart -> {
                    this.supportFragmentManager.let {
                        val skuInfoFragment = SkuInfoFragment()
                        skuInfoFragment.setSpuInfo(spuInfoDTO.spuId)
                        // The cart result is posted to the shared LiveData, whose observer in
                        // loadData recomputes the free-shipping banner.
                        skuInfoFragment.cartCallback = {
                            getTogetherVM.shoppingCarDto.value = it
                        }
                        skuInfoFragment.show(it, "add_card")
                    }
                }
            }
        }

        getTogetherToShoppingCart.clickWithTrigger {
            finish()
        }
    }

    override fun loadData() {

        getTogetherVM.getPieceTogetherLiveData().observe(this, Observer {

            //更新分页数据
            val dataList: MutableList<PoolInfoResponseDTO>? = it?.data
            // Only the first pool's spus are shown. An empty or null list leaves the adapter
            // unchanged but still advances pageIndex below.
            if (!dataList.isNullOrEmpty()) {
                dataList.first().spus?.let { data ->
                    if (pageIndex == 0L) {
                        adapter.setNewData(data)
                    } else {
                        adapter.addData(data)
                    }
                }
            }
            // This runs after the data is applied, so the pageIndex 0 check above still sees the
            // page that was just loaded.
            pageIndex++
            isLastPage = it.last
        })

        getTogetherVM.shoppingCarDto.observe(this, Observer<ShoppingCarDto> {
            updateFreightRemain(it)
        })

        // First load uses pageIndex 0, so its result replaces the adapter data.
        getTogetherVM.queryPieceTogether(getTogetherRefresh, pageIndex, pageSize)
    }


    private fun updateFreightRemain(shopCartInfoDTO: ShoppingCarDto) {
        val isLogin = BaseApplication.getInstance().let {
            it.applicationComponent.userManager.isLoggedIn()
        }
        // Logged-in users see the member threshold and guests see the general one.
        freightRemain = if (isLogin) {
            shopCartInfoDTO.memberFreeShippingRemainAmount
        } else {
            shopCartInfoDTO.freeShippingRemainAmount
        }
        showFreightDesc(freightRemain)
    }


    private var freightRemain: Long = -1L


    private fun showFreightDesc(freightAmountRemains: Long) {
        //更新标题
        if (freightAmountRemains > 0) {
            val str = "<font color ='#E63232'>" + MoneyUtil.formatMoney(freightAmountRemains) + "</font>"
            getTogetherDesc.text = HtmlFont.toSpanned(this, "再购${str}免邮")
        } else {
            getTogetherDesc.text = "已免邮"
        }
    }

    /**
     * 共享ViewModel Activity级别共享数据
     */
    private val getTogetherVM by viewModels<GetTogetherVM>()

}
