/*
 * Shows the user's already-posted evaluations as a paged, pull-to-refresh list, with a promo
 * header that can appear above it. loadData asks EvaluationVM for a page, and its LiveData hands
 * each result to onDataLoaded. EvaluationPromoVM rebuilds the header on setup and on each refresh,
 * and its rightLiveData decides whether that header is attached. Tapping an item opens the comment
 * detail route, tapping the product area opens product detail, and tapping an image opens a
 * preview over the images of every loaded item.
 */
package com.selravik.app.evaluation.ui.fragment

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.BaseRefreshFragment
import com.selravik.app.evaluation.adapter.EvaluationAlreadyAdapter
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.app.evaluation.ui.activity.PreviewActivity
import com.selravik.app.evaluation.viewmodel.EvaluationPromoVM
import com.selravik.app.evaluation.viewmodel.EvaluationVM
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.huantansheng.easyphotos.models.album.entity.Photo

class EvaluationAlreadyListFragment : BaseRefreshFragment<CommentListResponseDTO>() {

    private val evaluationVM: EvaluationVM by viewModels()

    private val evaluationPromoVM: EvaluationPromoVM by viewModels()

    override fun onRefresh() {
        super.onRefresh()
        // Rebuilds the header on each pull-to-refresh, and the rightLiveData observer then
        // attaches or detaches it; `activity!!` throws if the fragment is detached.
        evaluationPromoVM.initHeaderView(activity!!)
    }

    fun triggerRefresh() {
        getRefreshLayout()?.autoRefresh()
    }

    override fun initListener() {
        evaluationVM.ownerCommentListResponseDTO.observe(this, Observer {
            onDataLoaded(it)
        })
        evaluationPromoVM.rightLiveData.observe(this, Observer {
            if (it == true) {
                // Attaches only when no header is present, so repeated true values never stack
                // duplicate headers; scrolling to 0 brings the new header into view.
                if (getAdapter().headerLayoutCount == 0) {
                    getAdapter().addHeaderView(evaluationPromoVM.getHeaderView())
                    getRecyclerView()?.scrollToPosition(0)
                }
            } else if (getAdapter().headerLayoutCount != 0) {
                getAdapter().removeHeaderView(evaluationPromoVM.getHeaderView())
            }
        })
        // The first page load and header setup run here, after both observers are registered.
        loadData()
        evaluationPromoVM.initHeaderView(activity!!)
    }

    override fun initData() {
        getRecyclerView()?.layoutManager = LinearLayoutManager(requireContext())
    }

    fun bindOtherListeners() {
        getAdapter().itemChildClickWithTrigger { _: BaseQuickAdapter<CommentListResponseDTO, out BaseViewHolder>, view: View, position: Int ->
            val dto = getAdapter().data[position]
            if (view.id == R.id.evAlreadySpu) {
                ActivityLauncher.openProductDetail(requireActivity(), dto.spuId, dto.skuId)
            }
        }
    }

    override fun createAdapter(): BaseQuickAdapter<CommentListResponseDTO, out BaseViewHolder> {
        val adapter = EvaluationAlreadyAdapter { position, imageIndex ->
            val data: List<CommentListResponseDTO> = getAdapter().data
            val context = activity as Activity
            // The adapter position counts header rows, so subtracting headerLayoutCount gives the
            // index into data.
            val itemPosition = position - getAdapter().headerLayoutCount
            val photos = ArrayList<Photo>()
            // index of the clicked image among the images of all items
            var currentIndex = 0
            // Flattens every item's images into one list and offsets the start index. Example:
            // items with 3, 2 and 4 images, a tap on item 1 image 1 gives 3 + 1 = 4, the fifth of
            // nine photos.
            for (i in 0 until data.size) {
                val dto = data[i]
                if (i < itemPosition) {
                    currentIndex += dto.imageInfos?.size ?: 0
                } else if (i == itemPosition) {
                    currentIndex += imageIndex
                }
                val itemPhotos = dto.imageInfos?.map {
                    // The image URL fills three of the arguments, and the numeric ones are zero.
                    Photo(it.url, Uri.parse(it.url), it.url, 0L, 0, 0, 0L, 0L, it.type)
                }
                // Items with null or empty imageInfos add nothing, matching the zero they add to
                // currentIndex above.
                if (!itemPhotos.isNullOrEmpty()) {
                    photos.addAll(itemPhotos)
                }
            }
            PreviewActivity.start(context, photos, currentIndex, 0)
        }
        // Lets the promo header and the empty view show at the same time.
        adapter.setHeaderAndEmpty(true)
        adapter.setEmptyView(R.layout.common_no_data_layout, getRecyclerView())
        adapter.emptyView.findViewById<ImageView>(R.id.noIcon).setImageResource(R.drawable.img_no_history)
        val tv: TextView = adapter.emptyView.findViewById(R.id.noDataTips1)
        tv.text = "暂无已晒单"
        adapter.itemClickWithTrigger { evaluationAdapter: EvaluationAlreadyAdapter, _: View, position: Int ->
            val dto = evaluationAdapter.data[position]
            val postcard = ARouter.getInstance().build("/pages/comments/detail")
            // The comment id is sent as a string under "cmtd"; a null id sends null.
            postcard.withString("cmtd", dto.id?.toString()).navigation()
        }
        return adapter
    }

    override fun loadData() {
        evaluationVM.getOwnerCommentList(getPageIndex(), getPageSize(), null)
    }

    override fun showEmptyView() {
        // Switches to the content state rather than a separate empty page, so the adapter's own
        // empty view set in createAdapter shows inside the list.
        stateManager.showContent()
        getAdapter().emptyView?.visibility = View.VISIBLE
    }

    override fun initViews() {
        bindOtherListeners()
    }

    override fun initLoading() {
    }

    companion object {
        fun newInstance(params: Int): EvaluationAlreadyListFragment {
            val fragment = EvaluationAlreadyListFragment()
            val bundle = Bundle()
            // The int is stored in the arguments under the key "params".
            bundle.putInt("params", params)
            fragment.arguments = bundle
            return fragment
        }
    }
}
