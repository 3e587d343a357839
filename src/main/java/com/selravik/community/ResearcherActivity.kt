/*
 * Shows a researcher's profile header and a paged list of their articles for the author id passed
 * in the launching intent. initView builds the adapter, whose image taps open a preview of the
 * images of every loaded article. loadData requests the profile and the first page, then observes
 * both results. The load-more listener requests further pages. The page counter, isLastPage and
 * the adapter data are shared between the article observer and that listener, and the observer
 * advances page only after a non-empty result, so the next request asks for the following page.
 */
package com.selravik.community

import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.evaluation.ui.activity.PreviewActivity
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.community.adapter.ResearcherAdapter
import com.selravik.community.viewmodel.TalentArticleVM
import com.selravik.widget.DividerDecoration
import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlinx.android.synthetic.main.activity_researcher.*

/**
 * 达人主页(研究员)
 */
@Route(path = "/pages/researcher/comments")
class ResearcherActivity : CommonTitleAppActivity() {

    private val talentArticleVM by viewModels<TalentArticleVM>()

    //标题
    private lateinit var title: String

    /**
     * 达人id
     */
    private var authorId: Long = -1L

    // Zero-based index of the next page to request. Only the article observer increments it, after
    // a non-empty page arrives.
    private var page = 0

    private var pageSize = 20

    private lateinit var researcherAdapter: ResearcherAdapter

    // Copied from the last flag of each article response. Once true, load-more only shows a toast
    // and stops.
    private var isLastPage = false

    override fun getLayoutId(): Int {
        return R.layout.activity_researcher
    }

    override fun initView() {
        title = getString(R.string.ui_researcher_title)
        titleView.setTitle(title.toString())
        authorId = intent.getLongExtra("authorId", -1L)
        // Overwritten by userNick once researcherInfoDTO delivers a value.
        researcherHeaderName.text = "你猜猜"
        researcherAdapter =
            ResearcherAdapter { position, positionInsideItem ->
                val preview = arrayListOf<Photo>()
                // Becomes the tapped image's position in the flattened list of all articles'
                // images. For example, with articles holding 3, 2 and 4 images, tapping image 1 of
                // article 2 gives 3 + 2 + 1 = 6.
                var index = 0
                researcherAdapter.data.forEachIndexed { docPosition, it ->
                    if (docPosition < position) {
                        index += it.imageInfos?.size ?: 0
                    } else if (docPosition == position) {
                        index += positionInsideItem
                    }

                    // Every article's images are appended, not just the tapped one's, so the
                    // preview can move across all loaded articles. Articles with null imageInfos
                    // add nothing to either preview or index.
                    it.imageInfos?.map { imageInfo ->
                        Photo(imageInfo.url, Uri.parse(imageInfo.url), imageInfo.url, 0, 0, 0, 0, 0, imageInfo.type)
                    }?.also {
                        if (it.isNotEmpty()) preview.addAll(it)
                    }
                }
                PreviewActivity.start(this, preview, index, 0)
            }
        researcherHeaderRv.layoutManager = LinearLayoutManager(this)
        researcherHeaderRv.adapter = researcherAdapter
        val itemDecoration =
            DividerDecoration(
                ContextCompat.getColor(this, R.color.global_line_color),
                DpUtil.dpToPx(this, 10f), 0, 0
            )
        researcherHeaderRv.addItemDecoration(itemDecoration)
    }

    override fun initListener() {
        researcherRefresh.setOnLoadMoreListener {
            // No request is made after the last page, so page is not advanced past it.
            if (isLastPage) {
                //刷新结束,提示空数据
                ToastUtils.showBottomToast(baseContext, getString(R.string.refresh_in_the_end))
                researcherRefresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            talentArticleVM.getResearcherArticleList(authorId, page, pageSize)
        }
        // open the first product of the clicked article
        researcherAdapter.itemChildClickWithTrigger { _: ResearcherAdapter, _: View, position: Int ->
            val spuId = researcherAdapter.data[position].spus?.firstOrNull()?.spuId
            spuId?.let { ActivityLauncher.openProductDetail(this, it) }
        }
    }

    override fun loadData() {
        talentArticleVM.getResearcherInfo(null, authorId)
        talentArticleVM.researcherInfoDTO.observe(this) {
            it?.apply {
                HGImageLoaderManager.load(
                    ImageLoaderOptions.Builder(researcherHeaderIv, headImgUrl.orEmpty())
                        .enableRoundCorners()
                        .build()
                )
                researcherHeaderName.text = userNick
                researcherHeaderDes.text = introduction
            }
        }
        talentArticleVM.getResearcherArticleList(authorId, page, pageSize)
        talentArticleVM.articleContentDTO.observe(this) {
            it?.apply {
                if (!data.isNullOrEmpty()) {
                    // show the list, hide the empty view
                    researcherHeaderRv.setVisible(true)
                    researcherListEmpty.setVisible(false)
                    // When page is still 0 this is the first response, so it replaces the adapter
                    // data instead of appending to it.
                    if (page == 0) researcherAdapter.setNewData(data)
                    else
                        researcherAdapter.addData(data)
                    page++
                } else if (page == 0) {
                    showEmptyView()
                }
                isLastPage = last
            }
            // Runs even when the response is null, so the refresh indicators always stop.
            researcherRefresh.finishLoadMore()
            researcherRefresh.finishRefresh()
        }
    }

    private fun showEmptyView() {
        researcherHeaderRv.setVisible(false)
        researcherListEmpty.setVisible(true)
    }
}
