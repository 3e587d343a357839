/*
 * Shows one page-by-page list of coupons for the status passed in the fragment arguments, and
 * reacts when a child view of a coupon row is tapped. loadData asks the view model for the current
 * page. The couponListResponse LiveData observed in initListener passes each page to the base
 * refresh fragment through onDataLoaded. A tap on a usable coupon follows its jump URL. A tap on
 * an unusable coupon shows a dialog or opens a page, chosen by its unusable code.
 */
package com.selravik.coupon.fragment

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.createExtrasDelegate
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.BaseRefreshFragment
import com.selravik.commonlib.biz.BizRouterUtil
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.DpUtil
import com.selravik.coupon.adapter.CouponListAdapter
import com.selravik.coupon.viewmodel.CouponListVM
import com.selravik.user.ui.api.dto.CouponResponseDTO

class MyCouponFragment : BaseRefreshFragment<CouponResponseDTO>() {

    // 使用 by viewModels() 自动获取 ViewModel 实例
    private val viewModel: CouponListVM by viewModels()

    /**
     * Read through the coupon_status key that newInstance writes, with 1 given to the delegate as
     * the fallback.
     */
    private val status: Int by createExtrasDelegate("coupon_status", 1)

    override fun initViews() {
        initEmptyView(R.drawable.ic_no_data, "暂无红包")
    }

    override fun initListener() {
        // 观察数据
        viewModel.couponListResponse.observe(this, Observer<HGPageBaseDTO<CouponResponseDTO>> { pageDTO ->
            onDataLoaded(pageDTO)
        })
        loadData()
    }

    override fun initData() {
        getRecyclerView()?.layoutManager = LinearLayoutManager(requireActivity())
        // Converted to pixels once, so every row gets the same gap whatever the screen density.
        val spacing = DpUtil.dpToPx(requireContext(), 10f)  // 10dp
        getRecyclerView()?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the top offset is set, so the first row is pushed down as well and the last
                // row has no bottom gap.
                outRect.top = spacing
            }
        })
    }

    override fun createAdapter(): BaseQuickAdapter<CouponResponseDTO, out BaseViewHolder> {
        val adapter = CouponListAdapter()
        // The position indexes the adapter's current data list, so the tapped row maps directly to
        // its coupon.
        adapter.itemChildClickWithTrigger { couponListAdapter: CouponListAdapter, _: View, position: Int ->
            val item: CouponResponseDTO = couponListAdapter.data[position]
            handleUsed(item)
        }
        return adapter
    }

    /**
     * Requests the page the base fragment is on, filtered by this tab's status; the result comes
     * back through the observer, not as a return value.
     */
    override fun loadData() {
        // 调用 ViewModel 的方法加载数据
        viewModel.loadCoupons(getPageIndex(), status, 2L)
    }

    // 根据优惠券状态处理使用或跳转逻辑
    private fun handleUsed(dto: CouponResponseDTO) {
        if (dto.isCanUse) {
            // A usable coupon without a jump URL does nothing when tapped.
            dto.jumpUrl?.let {
                BizRouterUtil.navigate(requireContext(), Uri.parse(it), null)
            }
        } else {
            when (dto.unusableCode) {
                1 -> {
                    // The button callback is empty, so the dialog only informs and closes.
                    DialogManager.showConfirmOneDialog(
                        requireContext(),
                        "当前优惠券为新会员专享",
                        "仅限首次开通会员，首单参与",
                        "知道了"
                    ) {
                    }
                }

                2 -> {
                    DialogManager.showConfirmOneDialog(
                        requireContext(),
                        "当前优惠券为新会员专享\n开通会员即可使用",
                        "",
                        "成为会员"
                    ) {
                        // The membership page opens only when the dialog button is pressed, not
                        // when the dialog appears.
                        BizRouterUtil.navigate(requireContext(), "/pages/buy-family-member/buy-family-member", null)
                    }
                }

                else -> {
                    // Any other unusable code, including ones not listed here, sends the user to
                    // the home page.
                    BizRouterUtil.navigate(requireContext(), Uri.parse("/pages/home/home"), null)
                }
            }
        }
    }

    companion object {
        fun newInstance(status: Int): Fragment {
            val fragment = MyCouponFragment()
            val bundle = Bundle().apply {
                putInt("coupon_status", status)
            }
            // Setting the status as arguments, rather than in a constructor, lets the status
            // delegate read it again after the system recreates the fragment.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initLoading() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
