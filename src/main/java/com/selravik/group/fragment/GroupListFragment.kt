/*
 * Shows a paged list of group-buy promotions for the template ID taken from the fragment
 * arguments. initListener subscribes to the view model's list LiveData, which forwards each result
 * to onDataLoaded, and then requests data. loadData passes the template ID and the current page
 * index to the view model. Row clicks and the buy button both lead to openGroupDetail, which opens
 * the product page and records an entrance-click event. For some group types the buy button first
 * checks membership.
 */
package com.selravik.group.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.createExtrasDelegate
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.BaseRefreshFragment
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.gio.GIOHelper
import com.selravik.group.adapter.GroupListAdapter
import com.selravik.group.dialog.MissDialog
import com.selravik.group.dto.GroupPromoResponseDTO
import com.selravik.group.viewmodel.GroupListVM

/**
 * 拼团列表
 */
class GroupListFragment : BaseRefreshFragment<GroupPromoResponseDTO>() {

    /**
     * 创建VM
     */
    private val listViewModel: GroupListVM by viewModels()
    /**
     * 模板ID
     */
    private val templateId: Int by createExtrasDelegate("template_id", -1)

    /**
     * newInstance stores templateId under "template_id", the key the templateId delegate reads; if
     * the key is absent, the delegate falls back to -1.
     */
    companion object {
        /**
         * 新建一个拼团列表
         *
         * @param templateId 模板ID
         */
        fun newInstance(templateId: Int): Fragment {
            val fragment = GroupListFragment()
            val bundle = Bundle().apply {
                putInt("template_id", templateId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_group_list

    override fun initViews() {
        stateManager.rootLayout.background = null
    }

    override fun initListener() {

        // 加载数据返回
        listViewModel.listResponse.observe(this, Observer {
            onDataLoaded(it)
        })

        // 加载最新的数据
        loadData()
    }

    override fun initData() {
        getRecyclerView()?.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * Both handlers are attached through the trigger extensions to the adapter returned by
     * getAdapter, so they act on the same list that onDataLoaded fills.
     */
    override fun initLoading() {

        // 列表项点击事件
        getAdapter().itemClickWithTrigger { adapter: BaseQuickAdapter<GroupPromoResponseDTO, out BaseViewHolder>, _: View, position: Int ->
            openGroupDetail(adapter.data[position] as GroupPromoResponseDTO, position)
        }

        // 购买按钮点击事件
        getAdapter().itemChildClickWithTrigger { _: BaseQuickAdapter<GroupPromoResponseDTO, out BaseViewHolder>, view: View, position: Int ->
            when (view.id) {
                R.id.groupButtonTV -> {
                    // The row is read from the adapter's current data at the clicked position.
                    val data = getAdapter().data[position]
                    // For group-buy types 3, 4 and 5, a member opens the detail page and a
                    // non-member gets MissDialog instead. Every other type opens the detail page
                    // directly.
                    when (data.groupBuyType) {
                        3, 4, 5 -> {
                            // 仅会员可参与
                            if (BaseApplication.getInstance().applicationComponent.userManager().isMember) {
                                openGroupDetail(data, position)
                            } else {
                                MissDialog().apply {
                                    configure(
                                        R.drawable.ic_diamond,
                                        this@GroupListFragment.getString(R.string.group_member_only),
                                        this@GroupListFragment.getString(R.string.join_group_member_only_hint),
                                        "开通会员", true, true
                                    )
                                }.show(childFragmentManager, "miss")
                            }
                        }

                        else -> {
                            openGroupDetail(data, position)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 创建Adapter
     */
    override fun createAdapter(): BaseQuickAdapter<GroupPromoResponseDTO, out BaseViewHolder> =
        GroupListAdapter().apply {

            // 设置空数据View
            setEmptyView(R.layout.common_no_data_layout, this@GroupListFragment.getRecyclerView())
            emptyView.findViewById<ImageView>(R.id.noIcon)
                .setImageResource(R.drawable.img_no_history)
            emptyView.findViewById<TextView>(R.id.noDataTips1).text = "暂无拼团商品"
            // The empty view is hidden here and becomes visible only when showEmptyView runs. This
            // keeps it hidden while the list is loading or has rows.
            emptyView?.visibility = View.GONE
        }

    /**
     * 加载数据
     */
    override fun loadData() {
        // 加载拼团商品列表
        listViewModel.loadGroupList(templateId, getPageIndex())
    }

    /**
     * 显示空布局
     */
    override fun showEmptyView() {
        // The state manager switches to content because the empty view lives inside the adapter's
        // list; a state other than content would keep the list hidden.
        stateManager.showContent()
        getAdapter().emptyView?.visibility = View.VISIBLE
    }

    /**
     * 打开拼团商品详情
     *
     * @param data 列表项数据
     * @param anInt Int
     */
    private fun openGroupDetail(data: GroupPromoResponseDTO, anInt: Int) {
        // When there is no skuId, the product page opens by spuId alone; otherwise the SKU is
        // passed as well.
        if (data.skuId == null) {
            ActivityLauncher.openProductDetail(requireActivity(), data.spuId)
        } else {
            ActivityLauncher.openProductDetail(
                requireActivity(), data.spuId, data.skuId!!
            )
        }
        // anInt is the clicked list position, so the event records where in the list the product
        // sat, along with its spuName.
        GIOHelper.trackEntranceClick(
            "拼团频道", "拼团频道", "拼团频道", "拼团频道", anInt, data.spuName
        )

    }

}
