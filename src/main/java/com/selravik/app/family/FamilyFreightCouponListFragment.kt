/*
 * Shows a paged list of coupons of one type, the type arriving as a Long in the fragment arguments
 * set by newInstance. The overridden hooks of the refresh base fragment work together here:
 * initViews reads the type and picks the empty-state text, and initListener subscribes to the view
 * model's page stream and then requests a page. Every emitted page goes to onDataLoaded, and
 * loadData asks the view model for the page at the base class's current index.
 */
package com.selravik.app.family

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.comm.BaseRefreshFragment
import com.selravik.app.family.adapter.CouponListAdapter
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.coupon.viewmodel.CouponListVM
import com.selravik.user.ui.api.dto.CouponResponseDTO

class FamilyFreightCouponListFragment : BaseRefreshFragment<CouponResponseDTO>() {

    private val viewModel: CouponListVM by viewModels()

    private var couponType: Long? = null

    override fun initViews() {
        // Bundle.getLong returns 0 when the key is absent, so a fragment not built through
        // newInstance lands in the else branch below.
        couponType = arguments!!.getLong(PARAMS)
        // Empty-state text depends on the coupon state: 1 unused, 2 used, 3 expired
        val emptyTips = when (couponType) {
            1L -> "\u6682\u65e0\u672a\u4f7f\u7528\u8fd0\u8d39\u5238"
            2L -> "\u6682\u65e0\u5df2\u4f7f\u7528\u8fd0\u8d39\u5238"
            3L -> "\u6682\u65e0\u5df2\u8fc7\u671f\u8fd0\u8d39\u5238"
            else -> "\u6682\u65e0\u8fd0\u8d39\u5238"
        }
        initEmptyView(R.drawable.ic_no_data, emptyTips)
    }

    override fun initListener() {
        // The observer is tied to this fragment's lifecycle, and every page the view model emits
        // goes through onDataLoaded.
        viewModel.couponListResponse.observe(this, Observer<HGPageBaseDTO<CouponResponseDTO>> {
            onDataLoaded(it)
        })
        // The observer is registered first, so the page this call produces reaches onDataLoaded.
        loadData()
    }

    override fun initLoading() {
        getRecyclerView()?.layoutManager = LinearLayoutManager(requireActivity())
    }

    override fun createAdapter(): BaseQuickAdapter<CouponResponseDTO, out BaseViewHolder> {
        return CouponListAdapter()
    }

    override fun loadData() {
        // The type is narrowed to Int for the view model, and initViews must already have set it
        // or the !! throws; the last argument is always 1L.
        viewModel.loadCoupons(getPageIndex(), couponType!!.toInt(), 1L)
    }

    override fun initData() {
    }

    companion object {
        private const val PARAMS = "params"

        /**
         * Use this factory so that initViews finds the type under PARAMS.
         */
        fun newInstance(type: Long): FamilyFreightCouponListFragment {
            val fragment = FamilyFreightCouponListFragment()
            val bundle = Bundle()
            bundle.putLong(PARAMS, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
