/*
 * Shows a list of top-level categories and, for the selected one, a content list built from
 * several adapters. initData wires both RecyclerViews and a shared view pool, initView hooks up
 * clicks, category selection and pull gestures, and initListener subscribes to the CategoriesModel
 * LiveData before starting the loads. Choosing a category, by tap or by pulling past either end of
 * the content, asks the model for that category's content, and the content observer rebuilds the
 * DelegateAdapter and ends any pull animation. The adapter's selectedPosition decides which
 * neighbours the pull hints name and which pulls are allowed.
 */
package com.selravik.categories

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.selravik.extensions.clickWithTrigger
import com.gyf.immersionbar.ImmersionBar
import com.selravik.app.MainActivity
import com.selravik.app.R
import com.selravik.app.comm.CenterLayoutManager
import com.selravik.app.comm.view.FalsifyCaFooter
import com.selravik.categories.adapter.CategoriesOneRvAdapter
import com.selravik.categories.helper.CategoriesLayoutHelper
import com.selravik.categories.vo.CategoriesContentVo
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.extensions.navigateToRoute
import com.selravik.search.vm.CategoriesModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

class CategoriesFragment : BaseFragment() {
    private val categoriesModel by viewModels<CategoriesModel>()
    private val categoriesOneAdapter = CategoriesOneRvAdapter()
    /**
     * These three stay null until initData runs, so the safe calls on them do nothing before then.
     */
    var virtualLayoutManager: VirtualLayoutManager? = null
    var centerLayoutManager: CenterLayoutManager? = null
    var delegateAdapter: DelegateAdapter? = null

    override fun onLazyLoad() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
            .titleBarMarginTop(requireView().findViewById<ConstraintLayout>(R.id.searchV)).transparentStatusBar()
            .init()
    }

    override fun initListener() {
        // The default hot-search word is shown as the search box text.
        categoriesModel.hotSearchDef.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.searchTv).text = it
        })
        // A new category list always loads the first category's content, matching the initial
        // state where pull-down refresh is disabled.
        categoriesModel.categoriesOneVo.observe(this, Observer {
            categoriesOneAdapter.setNewData(it)
            if (!it.isNullOrEmpty()) {
                categoriesModel.getCategoriesContent(it[0].id)
                // With only one category there is no next one to pull up to, so load-more is
                // turned off; otherwise the footer names the second category.
                if (it.size == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.categoriesRefresh)
                        .setEnableLoadMore(false)

                } else {
                    requireView().findViewById<FalsifyCaFooter>(R.id.cFooter).setTextDesc(
                        "向上拉继续浏览${it[1].title}"
                    )
                    requireView().findViewById<SmartRefreshLayout>(R.id.categoriesRefresh)
                        .setEnableLoadMore(true)
                }
            }
        })

        // Content arrives after either a pull-down or a pull-up switch, so both the refresh and
        // load-more animations are finished here, after the list is rebuilt and scrolled to the
        // top.
        categoriesModel.categoriesContentVo.observe(this, Observer {
            // Must run before createAdapters so every item carries its itemType.
            it.index()
            val adapters = CategoriesLayoutHelper.createAdapters(requireContext(), it)
            delegateAdapter?.clear()
            delegateAdapter?.addAdapters(adapters)
            delegateAdapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.categoriesContentRv).scrollToPosition(0)
            requireView().findViewById<SmartRefreshLayout>(R.id.categoriesRefresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.categoriesRefresh).finishLoadMore()
        })
        // Requests start only after the observers above are registered, so their results reach
        // them.
        categoriesModel.getItemList()
        categoriesModel.getCategoriesOne()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initView() {
        // The trailing 1 makes the default value apply in place of the 0L argument
        requireView().findViewById<ImageView>(R.id.searchBackIv).clickWithTrigger { _: ImageView ->
            requireActivity()?.finish()
        }
        requireView().findViewById<LinearLayout>(R.id.searchLl).clickWithTrigger { _: LinearLayout ->
            "/pages/search/search".navigateToRoute()
        }
        // Updates the pull hints and gesture switches for the position reported by the adapter,
        // then loads that category's content.
        categoriesOneAdapter.setItemCategoriesSelector(object :
            CategoriesOneRvAdapter.ItemCategoriesSelector {
            override fun onItemSelected(categoriesId: Long) {
                val selectPos = categoriesOneAdapter.selectedPosition
                // Pull-down means "previous category", so it is allowed everywhere except the
                // first position.
                requireView().findViewById<SmartRefreshLayout>(R.id.categoriesRefresh).setEnableRefresh(
                    selectPos != 0
                )
                val categoriesOneVos = categoriesModel.categoriesOneVo.value
                // False on the last position, which turns load-more off. For example, with 4
                // categories and selectPos 2 the header names index 1, the footer names index 3
                // and load-more is on; with selectPos 3 load-more is off and the footer text is
                // left unchanged.
                val topShow = categoriesOneVos != null &&
                    categoriesOneAdapter.selectedPosition != categoriesOneVos.size - 1
                if (categoriesOneVos != null) {
                    if (categoriesOneAdapter.selectedPosition != 0) {
                        requireView().findViewById<TextView>(R.id.headerTv).text =
                            "向下拉继续浏览${categoriesOneVos[selectPos - 1].title}"
                    }
                    if (topShow && selectPos < categoriesOneVos.size - 1) {
                        requireView().findViewById<FalsifyCaFooter>(R.id.cFooter).setTextDesc(
                            "向上拉继续浏览${categoriesOneVos[selectPos + 1].title}"
                        )
                    }
                }
                categoriesModel.getCategoriesContent(categoriesId)
                // Scrolls the category list to the selected entry, using a freshly created
                // RecyclerView.State.
                centerLayoutManager?.smoothScrollToPosition(
                    requireView().findViewById<RecyclerView>(R.id.categoriesOneRv),
                    RecyclerView.State(),
                    selectPos
                )
                requireView().findViewById<SmartRefreshLayout>(R.id.categoriesRefresh)
                    .setEnableLoadMore(topShow)
            }


        })
        requireView().findViewById<SmartRefreshLayout>(R.id.categoriesRefresh)
            .setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
                override fun onFooterMoving(
                    footer: RefreshFooter?,
                    fromFooter: Boolean,
                    percent: Float,
                    offset: Int,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {
                    // Reacts only once the footer has moved past 1.6 times its size (percent 1.7,
                    // for example) while fromFooter is false, and moves the selection one step
                    // forward unless the last category is selected.
                    if (percent > 1.6 && !fromFooter) {
                        val selectPos = categoriesOneAdapter.selectedPosition
                        val categoriesOneVos = categoriesModel.categoriesOneVo.value
                        if (categoriesOneVos != null) {
                            if (selectPos < categoriesOneVos.size - 1) {
                                categoriesOneAdapter.selectItem(
                                    selectPos + 1,
                                    categoriesOneVos[selectPos + 1]
                                )
                            }
                        }
                    }
                }

                // Pull-down moves the selection one step back. The early return guards the first
                // position, where refresh is also disabled.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    val selectPos = categoriesOneAdapter.selectedPosition
                    if (selectPos == 0) return
                    val categoriesOneVos = categoriesModel.categoriesOneVo.value
                    if (categoriesOneVos != null) {
                        categoriesOneAdapter.selectItem(
                            selectPos - 1,
                            categoriesOneVos[selectPos - 1]
                        )
                    }
                }
            })
    }

    override fun getLayoutId(): Int = R.layout.fragment_categories
    override fun isLazyLoadEnabled(): Boolean = true

    override fun initData(savedInstanceState: Bundle?) {
        centerLayoutManager = CenterLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.categoriesOneRv)
            .layoutManager = centerLayoutManager
        requireView().findViewById<RecyclerView>(R.id.categoriesOneRv)
            .adapter = categoriesOneAdapter
        (requireView().findViewById<RecyclerView>(R.id.categoriesOneRv)
            .itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Refresh starts disabled because the first category is selected at startup.
        requireView().findViewById<SmartRefreshLayout>(R.id.categoriesRefresh).setEnableRefresh(false)
        virtualLayoutManager = VirtualLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.categoriesContentRv)
            .layoutManager = virtualLayoutManager
        // One pool with a cap for each view type: at most 1 banner, 5 "more" views, 15 content
        // views and 5 title views are kept for reuse.
        val viewPool = RecyclerView.RecycledViewPool()
        requireView().findViewById<RecyclerView>(R.id.categoriesContentRv)
            .setRecycledViewPool(viewPool)
        viewPool.setMaxRecycledViews(CategoriesContentVo.bannerType, 1)
        viewPool.setMaxRecycledViews(CategoriesContentVo.moreType, 5)
        viewPool.setMaxRecycledViews(CategoriesContentVo.contentsType, 15)
        viewPool.setMaxRecycledViews(CategoriesContentVo.titleType, 5)
        // The DelegateAdapter is built on the VirtualLayoutManager, so the manager has to be
        // created first.
        delegateAdapter = DelegateAdapter(virtualLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.categoriesContentRv).adapter = delegateAdapter
        // The back button is hidden when the fragment sits inside MainActivity and shown in any
        // other host activity.
        requireActivity()?.apply {
            if (this is MainActivity) {
                findViewById<ImageView>(R.id.searchBackIv).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.searchBackIv).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Copies each item's categoryId into itemType and returns the same list. A null categoryId
     * throws.
     */
    private fun List<CategoriesContentVo>.index(): List<CategoriesContentVo> {
        this.forEach {
            it.itemType = it.categoryId!!
        }
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
