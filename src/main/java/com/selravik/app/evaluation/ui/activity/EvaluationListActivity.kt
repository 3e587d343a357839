/*
 * Shows a product's buyer comments as a paged, refreshable list, with two rows of label chips
 * above it. The product id comes from the spuId intent extra. loadData asks EvaluationVM for the
 * label summary and the first page of comments, then observes both LiveData results; the refresh
 * layout's listener and the flag chips request later pages. Paging state lives in pageIndex,
 * sortFlag and isLastPage. Every request reads them, the comment observer advances pageIndex and
 * sets isLastPage, and a refresh or chip click resets pageIndex to 0 so the next response replaces
 * the list instead of appending to it.
 */
package com.selravik.app.evaluation.ui.activity

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.evaluation.adapter.EvaluationListAdapter
import com.selravik.app.evaluation.dto.request.LabelDTO
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.app.evaluation.dto.response.LabelFlagDTO
import com.selravik.app.evaluation.dto.response.LabelListDTO
import com.selravik.app.evaluation.viewmodel.EvaluationVM
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.view.EmptyView
import com.selravik.commonlib.view.FlowLayout
import com.selravik.extensions.isEmptyOrNull
import com.selravik.widget.DividerDecoration
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.math.roundToInt

@Route(path = "/pages/evaluation/list")
class EvaluationListActivity : CommonTitleAppActivity() {
    /**
     * Assigned in initView; initListener reads it, so reading it before initView throws for an
     * uninitialized lateinit property.
     */
    lateinit var evaluationAdapter: EvaluationListAdapter
    /**
     * Zero-based index of the next page to request; only the comment observer advances it, and
     * only when a non-empty page arrives.
     */
    var pageIndex = 0
    /**
     * Sort filter sent with every comment request; stays null until a flag chip is clicked.
     */
    var sortFlag: String? = null
    /**
     * Copied from the last response's last field; when true, load-more stops without sending a
     * request.
     */
    var isLastPage = false
    /**
     * Created on first lookup in findCachedViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Stays -1 when the intent has no spuId extra.
     */
    var spuId = -1L
    val evaluationVM: EvaluationVM by viewModels()
    /**
     * Cleared and rebuilt on every chip click, mapping label name to sort flag.
     */
    val selectedFlagMap = HashMap<String?, String?>(4)
    var pageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.activity_evaluation_rv
    }

    override fun initListener() {
        (findCachedViewById(R.id.evListRefresh) as SmartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLastPage) {
                    ToastUtils.show(baseContext, getString(R.string.refresh_in_the_end))
                    (findCachedViewById(R.id.evListRefresh) as SmartRefreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    // Asks for the page at pageIndex; the observer appends it unless pageIndex is
                    // still 0.
                    evaluationVM.getCommentList(pageIndex, pageSize, sortFlag, "ALL_COMMENT", spuId)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // With pageIndex back at 0, the observer replaces the adapter data instead of
                // appending.
                pageIndex = 0
                evaluationVM.getCommentList(pageIndex, pageSize, sortFlag, "ALL_COMMENT", spuId)
            }
        })
        // Opens the comment detail page for the clicked item
        evaluationAdapter.itemClickWithTrigger { adapter: EvaluationListAdapter, _: View, position: Int ->
            val dto = adapter.data[position]
            // The comment id is passed as a string, so a null id sends a null extra.
            ARouter.getInstance().build("/pages/comments/detail").withString("cmtd", dto.id?.toString()).navigation()
        }
    }

    override fun initView() {
        titleView.setTitle(getString(R.string.ui_evaluation_list_title))
        spuId = intent.getLongExtra("spuId", -1L)
        val recyclerView = findViewById<RecyclerView>(R.id.evaluationListRv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The callback gets the item position and the image's position inside that item, and opens
        // a preview of the images from every loaded comment.
        evaluationAdapter = EvaluationListAdapter { position, imagePosition ->
            val data = evaluationAdapter.data
            val photos = ArrayList<Photo>()
            // index of the clicked image among all images of the list
            var imageIndex = 0
            // Example: item 0 has 3 images, item 1 has 2, and image 1 of item 1 is clicked;
            // imageIndex becomes 3 + 1 = 4 in a five-photo list.
            for (index in 0 until data.size) {
                val dto = data[index]
                if (index < position) {
                    val imageInfos = dto.imageInfos
                    // Comments with null imageInfos add nothing to the offset.
                    imageIndex += imageInfos?.size ?: 0
                } else if (index == position) {
                    imageIndex += imagePosition
                }
                val photoList = dto.imageInfos?.map {
                    // The URL fills the first three arguments, parsed as a Uri in the second; the
                    // numeric fields are zero.
                    Photo(it.url, Uri.parse(it.url), it.url, 0L, 0, 0, 0L, 0L, it.type)
                }
                if (!photoList.isNullOrEmpty()) {
                    photos.addAll(photoList)
                }
            }
            PreviewActivity.start(this, photos, imageIndex, 0)
        }
        recyclerView.adapter = evaluationAdapter
        // Adds a one-dp divider in the global line color between rows.
        recyclerView.addItemDecoration(DividerDecoration(ContextCompat.getColor(this, R.color.global_line_color), DpUtil.dp2px(this, 1.0f), 0, 0))
    }

    override fun loadData() {
        evaluationVM.getLabList(spuId)
        // Fills the heading count and the two chip rows, and hides a row whose list is empty.
        evaluationVM.labelListResponse.observe(this, Observer<LabelListDTO?> { dto ->
            if (dto != null) {
                val textView = findCachedViewById(R.id.evaluationListTv) as TextView
                // A null commentAllCount shows as 0 inside the parentheses.
                textView.text = "买家晒单(" + (dto.commentAllCount ?: 0) + ')'
                if (!isEmptyOrNull(dto.labelScoreVOList)) {
                    val flowLayout = findCachedViewById(R.id.evaluationListFlowOne) as FlowLayout
                    flowLayout.setVisible(true)
                    setFlowOneView(dto.labelScoreVOList)
                } else {
                    val flowLayout = findCachedViewById(R.id.evaluationListFlowOne) as FlowLayout
                    flowLayout.setVisible(false)
                }
                if (!isEmptyOrNull(dto.labelFlagVOList)) {
                    val flowLayout = findCachedViewById(R.id.evaluationListFlowTwo) as FlowLayout
                    flowLayout.setVisible(true)
                    // The first flag chip is highlighted before the row is built.
                    dto.labelFlagVOList!![0].state = true
                    setFlowTwoView(dto.labelFlagVOList)
                } else {
                    val flowLayout = findCachedViewById(R.id.evaluationListFlowTwo) as FlowLayout
                    flowLayout.setVisible(false)
                }
            }
        })
        evaluationVM.getCommentList(pageIndex, pageSize, sortFlag, "ALL_COMMENT", spuId)
        // Both refresh-layout spinners are stopped after every emission, including a null one.
        evaluationVM.commentListResponseDTO.observe(this, Observer<HGPageBaseDTO<CommentListResponseDTO>?> { dto ->
            if (dto != null) {
                if (!isEmptyOrNull(dto.data)) {
                    val recyclerView = findCachedViewById(R.id.evaluationListRv) as RecyclerView
                    recyclerView.setVisible(true)
                    val emptyView = findCachedViewById(R.id.evListEmpty) as EmptyView
                    emptyView.setVisible(false)
                    val list = dto.data
                    if (list != null) {
                        // Page 0 replaces the list, covering the first load, pull-to-refresh and
                        // chip changes.
                        if (pageIndex == 0) {
                            evaluationAdapter.setNewData(list)
                        } else {
                            evaluationAdapter.addData(list)
                        }
                    }
                    pageIndex++
                } else if (pageIndex == 0) {
                    showEmptyView()
                }
                isLastPage = dto.last
            }
            (findCachedViewById(R.id.evListRefresh) as SmartRefreshLayout).finishLoadMore()
            (findCachedViewById(R.id.evListRefresh) as SmartRefreshLayout).finishRefresh()
        })
    }

    /**
     * Adds a chip per score label without clearing the row first.
     */
    fun setFlowOneView(list: List<LabelDTO>?) {
        if (!isEmptyOrNull(list) && list != null) {
            for (dto in list) {
                val view = LayoutInflater.from(this).inflate(R.layout.evaluation_list_tag, null)
                val textView = view.findViewById<View>(R.id.evaluationTagTv) as TextView
                (findCachedViewById(R.id.evaluationListFlowOne) as FlowLayout).addView(view)
                // Example: label "Fit" with score 0.876 becomes 88, shown as "Fit88%".
                textView.text = dto.labelName + (dto.score * 100).roundToInt() + "%"
            }
        }
    }

    private fun showEmptyView() {
        val recyclerView = findCachedViewById(R.id.evaluationListRv) as RecyclerView
        recyclerView.setVisible(false)
        val emptyView = findCachedViewById(R.id.evListEmpty) as EmptyView
        emptyView.setVisible(true)
    }

    /**
     * Rebuilds the flag row from scratch: selected flags get the red-outlined background and theme
     * color, others the plain style, and every chip calls selectFlag.
     */
    fun setFlowTwoView(list: List<LabelFlagDTO>?) {
        if (!isEmptyOrNull(list)) {
            (findCachedViewById(R.id.evaluationListFlowTwo) as FlowLayout).removeAllViews()
            if (list != null) {
                for (dto in list) {
                    val view = LayoutInflater.from(this).inflate(R.layout.evaluation_list_content_des, null)
                    val textView = view.findViewById<View>(R.id.evContentTv) as TextView
                    (findCachedViewById(R.id.evaluationListFlowTwo) as FlowLayout).addView(view)
                    textView.text = dto.labelName + " " + dto.commentCount
                    if (true == dto.state) {
                        textView.background = ContextCompat.getDrawable(this, R.drawable.shape_fff3e9_stoke_red_r12)
                        textView.setTextColor(ContextCompat.getColor(this, R.color.theme_color))
                        textView.setOnClickListener {
                            selectFlag(dto.labelName, list, dto)
                        }
                        // Skips the unselected styling below so the highlight is kept.
                        continue
                    }
                    textView.background = ContextCompat.getDrawable(this, R.drawable.shape_fff3e9_r12)
                    textView.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
                    textView.setOnClickListener {
                        selectFlag(dto.labelName, list, dto)
                    }
                }
            }
        }
    }

    /**
     * Makes the clicked chip the selection, redraws the row and reloads comments from page 0 with
     * that chip's sort flag.
     */
    private fun selectFlag(labelName: String?, list: List<LabelFlagDTO>, flagDTO: LabelFlagDTO) {
        selectedFlagMap.clear()
        if (!isEmptyOrNull(list)) {
            // the map was just cleared, so every flag is deselected here
            for (flag in list) {
                // Since the map is empty, every state becomes false.
                flag.state = selectedFlagMap.isNotEmpty()
            }
            // The clicked label is the only entry, so the marking loop below selects the flags
            // whose sortFlag equals the clicked one's.
            selectedFlagMap[labelName] = flagDTO.sortFlag
            for (flag in list) {
                if (flag.state) {
                    selectedFlagMap[flag.labelName] = flag.sortFlag
                }
            }
            for (flag in list) {
                flag.state = selectedFlagMap.values.contains(flag.sortFlag)
            }
            setFlowTwoView(list)
            (findCachedViewById(R.id.evListRefresh) as SmartRefreshLayout).resetNoMoreData()
            pageIndex = 0
            sortFlag = flagDTO.sortFlag
            evaluationVM.getCommentList(pageIndex, pageSize, sortFlag, "ALL_COMMENT", spuId)
        }
    }

    /**
     * Returns a cached view for the id, calling findViewById on the first request.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null result is stored too, but because of this check the lookup runs again on the next
        // call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
