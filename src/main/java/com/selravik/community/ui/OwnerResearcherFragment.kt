/*
 * Shows an author's articles as a paged list that loads more on scroll and can be reloaded from
 * page 0. Requests go through TalentArticleVM, and one observer replaces or appends adapter data,
 * advances the page counter and records whether the last page was reached. The load-more listener
 * reads that flag to ask for the next page or stop. Tapping a picture opens a preview of every
 * loaded picture, and tapping an item child opens the first product it links to.
 */
package com.selravik.community.ui

import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.selravik.extensions.createExtrasDelegate
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.evaluation.ui.activity.PreviewActivity
import com.selravik.commonlib.ui.BaseFragment
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.community.adapter.ResearcherAdapter
import com.selravik.community.dto.ArticleContentDTO
import com.selravik.community.viewmodel.TalentArticleVM
import com.selravik.extensions.isEmptyOrNull
import com.selravik.widget.DividerDecoration
import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlinx.android.synthetic.main.fragment_owner_researcher.*

class OwnerResearcherFragment : BaseFragment() {

    private val talentArticleVM: TalentArticleVM by viewModels()
    // newInstance stores the id under the same "authorId" key.
    private val authorId: Long by createExtrasDelegate("authorId", -1L)
    // Holds the next page to request, and only a non-empty result advances it.
    private var page = 0
    private var pageSize = 20
    // Assigned in initData, so initData must run before initView and before any result reaches the
    // observer.
    private lateinit var researcherAdapter: ResearcherAdapter
    private var lastPage = false

    override fun initListener() {
        talentArticleVM.getResearcherArticleList(authorId, page, pageSize)
        talentArticleVM.articleContentDTO.observe(this, Observer {
            it?.let {
                if (it.data.isEmptyOrNull().not()) {
                    researcherHeaderRv.setVisible(true)
                    researcherListEmpty.setVisible(false)
                    // Page 0 replaces the data, so a reload swaps the list instead of appending to
                    // it.
                    if (page == 0) {
                        researcherAdapter.setNewData(it.data)
                    } else {
                        researcherAdapter.addData(it.data)
                    }
                    // After two non-empty pages, page is 2, so the next load-more asks for page 2.
                    page++
                } else if (page == 0) {
                    // A null or empty data list for the first page shows the empty state.
                    showEmptyState()
                }
                // This is set even when the data is empty, so an empty final page still stops
                // further loads.
                lastPage = it.last
            }
            // Both finish calls run on every emission, including null, so the refresh and
            // load-more indicators always stop.
            researcherRefresh.finishLoadMore()
            researcherRefresh.finishRefresh()
        })
    }

    override fun initView() {
        researcherRefresh.setOnLoadMoreListener {
            if (lastPage) {
                ToastUtils.showBottomToast(context, getString(R.string.refresh_in_the_end))
                researcherRefresh.finishLoadMoreWithNoMoreData()
            } else {
                talentArticleVM.getResearcherArticleList(authorId, page, pageSize)
            }
        }
        researcherAdapter.itemChildClickWithTrigger { adapter, _, position ->
            val item = adapter.data[position] as ArticleContentDTO
            // When the item has no spus, nothing is opened.
            item.spus?.firstOrNull()?.spuId?.let { ActivityLauncher.openProductDetail(activity, it) }
        }
    }

    // Only page is reset; lastPage keeps its old value until the new response arrives.
    fun reload() {
        page = 0
        talentArticleVM.getResearcherArticleList(authorId, page, pageSize)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The callback receives the tapped item's position and the picture's index within that
        // item.
        researcherAdapter = ResearcherAdapter { currentItemPosition, picIndex ->
            val collect = researcherAdapter.data
            // index of the tapped picture among the pictures of all items
            var currentPicIndex = 0
            val photos = ArrayList<Photo>()
            // For example, items with 3 and 2 pictures and a tap on item 1, picture 1 give
            // currentPicIndex 3 + 1 = 4, and photos holds all 5 pictures.
            for (index in collect.indices) {
                val item = collect[index]
                if (index < currentItemPosition) {
                    currentPicIndex += item.imageInfos?.size ?: 0
                } else if (index == currentItemPosition) {
                    currentPicIndex += picIndex
                }
                val collectionItem = item.imageInfos?.map {
                    Photo(it.url, Uri.parse(it.url), it.url, 0, 0, 0, 0, 0, it.type)
                }
                // Items with null or empty imageInfos add no photos but still count zero toward
                // the index.
                if (collectionItem.isNullOrEmpty().not()) {
                    photos.addAll(collectionItem!!)
                }
            }
            // The preview gets the whole flattened list and opens at the tapped picture.
            PreviewActivity.start(activity!!, photos, currentPicIndex, 0)
        }
        researcherHeaderRv.layoutManager = LinearLayoutManager(activity)
        researcherHeaderRv.adapter = researcherAdapter
        val color = ContextCompat.getColor(activity!!, R.color.global_line_color)
        val dividerSize = DpUtil.dpToPx(activity, 10f)
        // Draws a 10dp divider in the line color between items but not after the last one.
        val dividerDecoration = DividerDecoration(color, dividerSize, 0, 0).apply {
            setDrawLastItem(false)
        }
        researcherHeaderRv.addItemDecoration(dividerDecoration)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_owner_researcher
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showEmptyState() {
        researcherHeaderRv.setVisible(false)
        researcherListEmpty.setVisible(true)
    }

    companion object {
        fun newInstance(authorId: Long): OwnerResearcherFragment {
            return OwnerResearcherFragment().apply {
                arguments = Bundle().apply {
                    putLong("authorId", authorId)
                }
            }
        }
    }
}
