/*
 * Shows a paged list of items still awaiting an evaluation post and lets the user start one from a
 * row. Pages come from the activity-scoped EvaluationVM, whose results are fed into the base class
 * and whose running item count is written back for other observers. A fragment-scoped
 * EvaluationPromoVM supplies a header view that is added or removed as its rightLiveData toggles.
 * Tapping the join button remembers the row and opens a chooser for camera, album or text-only
 * posting. Camera and album results return through onActivityResult (request codes 98 and 101),
 * and every path ends in openPostEvaluation for the remembered row.
 */
package com.selravik.app.evaluation.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.BaseRefreshFragment
import com.selravik.app.evaluation.adapter.EvaluationAwaitAdapter
import com.selravik.app.evaluation.dialog.ChooseSourceDialog
import com.selravik.app.evaluation.dto.response.CommentSpuResponseDTO
import com.selravik.app.evaluation.ui.activity.CameraActivity
import com.selravik.app.evaluation.ui.activity.PostEvaluationActivity
import com.selravik.app.evaluation.viewmodel.EvaluationPromoVM
import com.selravik.app.evaluation.viewmodel.EvaluationVM
import com.selravik.commonlib.image.glide.GlideEngine
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.huantansheng.easyphotos.Builder.AlbumBuilder
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.setting.Setting

/**
 * 待晒单列表
 */
public final class EvaluationAwaitListFragment public constructor() : BaseRefreshFragment<CommentSpuResponseDTO>() {
   
   private var viewCache: HashMap<Any, Any>? = null
   
   /**
    * Scoped to the host activity, so awaitCountData written here is seen by anything else
    * observing that activity's instance.
    */
   private val evaluationVM: EvaluationVM by activityViewModels<EvaluationVM>()
   
   /**
    * Read from the host intent's "orderNo" extra in initListener, before the first load; stays ""
    * when the extra is absent.
    */
   private var orderNo: String = ""
   
   private val evaluationPromoVM: EvaluationPromoVM by viewModels<EvaluationPromoVM>()
   
   private var chooseSourceDialog: ChooseSourceDialog? = null
   
   /**
    * Set by the join-button click and read later by openPostEvaluation as an index into the
    * adapter data; starts at 0.
    */
   private var selectedPosition: Int = 0
   
   /**
    * Starts the refresh layout's automatic refresh rather than ending one; nothing happens if
    * getRefreshLayout() returns null.
    */
   public fun finishRefresh() {
    getRefreshLayout()?.autoRefresh()
  }
   
   public override fun createAdapter(): BaseQuickAdapter<CommentSpuResponseDTO, out BaseViewHolder> {
    val result = EvaluationAwaitAdapter()
    // Lets the empty view show even while a promo header is attached.
    result.setHeaderAndEmpty(true)
    result.setEmptyView(R.layout.common_no_data_layout, getRecyclerView())
    result.emptyView.findViewById<ImageView>(R.id.noIcon).setImageResource(R.drawable.img_no_history)
    val tv = result.emptyView.findViewById<TextView>(R.id.noDataTips1)
    tv.text = "暂无未晒单"
    return result
  }
   
   public override fun loadData() {
    // Page index and size come from the base class, so loading follows its paging state.
    evaluationVM.getEvAwaitVO(getPageIndex(), getPageSize(), orderNo)
  }
   
   public override fun onRefresh() {
    super<BaseRefreshFragment>.onRefresh()
    // Rebuilds the promo header on every pull-to-refresh; activity!! throws if the fragment is
    // detached.
    evaluationPromoVM.initHeaderView(activity!!)
  }
   
   public fun bindOtherListeners() {
    // item click opens the product detail
    getAdapter().itemClickWithTrigger { quickAdapter: BaseQuickAdapter<CommentSpuResponseDTO, out BaseViewHolder>, _: View, position: Int ->
      val item = quickAdapter.data[position]
      val spuId: Long? = item.spuId
      val skuId: Long? = item.skuId
      // Rows without both ids ignore the tap.
      if (spuId != null && skuId != null) {
        ActivityLauncher.openProductDetail(requireActivity(), spuId, skuId)
      }
    }
    // child click on the join button opens the photo source chooser
    getAdapter().itemChildClickWithTrigger { _: BaseQuickAdapter<CommentSpuResponseDTO, out BaseViewHolder>, view: View, position: Int ->
      if (view.id == R.id.joinEv) {
        selectedPosition = position
        // The dialog is built once, cached through chooseSourceDialog = this, and reused on later
        // clicks.
        val dialog = chooseSourceDialog ?: ChooseSourceDialog().apply { 
          postTextVisible = true
          cameraCallback = {
            startCamera()
          }
          albumCallback = {
            startAlbum()
          }
          postTextCallback = {
            openPostEvaluation(null)
          }
          chooseSourceDialog = this
        }
        dialog.show(childFragmentManager, "choose_source")
      }
    }
  }
   
   public override fun initData() {
    getRecyclerView()?.layoutManager = LinearLayoutManager(requireContext())
  }
   
   public override fun initListener() {
    orderNo = activity?.intent?.getStringExtra("orderNo") ?: ""
    evaluationVM.evAwaitDTO.observe(this) {
      onDataLoaded(it)
      // Set after onDataLoaded, so it counts every item now in the getAdapter(). With paged loads this
      // is the running total, not the size of the last page.
      evaluationVM.awaitCountData.value = getAdapter().data.size
    }
    evaluationPromoVM.rightLiveData.observe(this) { visible ->
      if (visible == true) {
        // The header count check stops a repeated true value from adding the header twice;
        // scrolling to 0 brings the new header into view.
        if (getAdapter().headerLayoutCount == 0) {
          getAdapter().addHeaderView(evaluationPromoVM.getHeaderView())
          getRecyclerView()?.scrollToPosition(0)
        }
      }
      else {
        // Removal likewise runs only when a header is present, so a false before any true does
        // nothing.
        if (getAdapter().headerLayoutCount != 0) {
          getAdapter().removeHeaderView(evaluationPromoVM.getHeaderView())
        }
      }
    }
    evaluationPromoVM.initHeaderView(activity!!)
    loadData()
  }
   
   public override fun initViews() {
    bindOtherListeners()
  }
   
   public override fun initLoading() {
  }
   
   /**
    * Keeps the state manager on content so the adapter's own empty view, built in createAdapter,
    * is what the user sees.
    */
   public override fun showEmptyView() {
    stateManager.showContent()
    getAdapter().emptyView?.apply { visibility = View.VISIBLE }
  }
   
   private fun startCamera() {
    val intent = Intent(activity, CameraActivity::class.java)
    intent.putExtra("camera_mode", 2)
    startActivityForResult(intent, 98)
  }
   
   private fun startAlbum() {
    val engine = GlideEngine.getInstance()
    // The global image engine is a shared static setting, replaced only when it is not already
    // this GlideEngine instance.
    if (Setting.imageEngine !== engine) {
      Setting.imageEngine = engine
    }
    // Allows up to 9 pictures and 1 video of 3 to 15 seconds, with the original-image menu off;
    // the result returns under request code 101.
    AlbumBuilder.with(this, AlbumBuilder.StartupType.ALBUM).setFileProviderAuthority("com.selravik.app.fileprovider").setPictureCount(9).setCount(9).setVideoCount(1).setVideo(true).setVideoMinSecond(3).setVideoMaxSecond(15).setMinFileSize(0L).setOriginalMenu(false, false, null).start(101)
  }
   
   public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (Activity.RESULT_OK == resultCode) {
      when (requestCode) {
        98 -> {
          // On RESULT_OK the intent is assumed present; data!! throws otherwise.
          val photo = data!!.getParcelableExtra<Photo>("camera_result")
          if (photo != null) {
            openPostEvaluation(arrayListOf(photo))
          }
        }
        101 -> {
          val resultPhotos = data!!.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
          // An empty album selection opens nothing.
          if (resultPhotos != null && resultPhotos.isNotEmpty()) {
            openPostEvaluation(resultPhotos)
          }
        }
      }
    }
  }
   
   private fun openPostEvaluation(dataList: ArrayList<Photo>?) {
    // selectedPosition is the row whose join button opened the chooser. The camera and album
    // results arrive later through onActivityResult, so this index is read against getAdapter().data as
    // it stands at that moment.
    val item: CommentSpuResponseDTO = getAdapter().data[selectedPosition]
    // A null dataList, from the text-only option, opens the post screen with no media.
    PostEvaluationActivity.start(context!!, item, dataList)
  }
   
   public fun clearCache() {
    viewCache?.clear()
  }
   
   public override fun onDestroyView() {
    super.onDestroyView()
    clearCache()
  }
   
   public companion object {
     
     /**
      * Stores index under "params" in the arguments bundle; nothing in this class reads it back.
      */
     public fun newInstance(index: Int): EvaluationAwaitListFragment {
      return EvaluationAwaitListFragment().apply {
        arguments = Bundle().apply {
          putInt("params", index)
        }
      }
    }
  }
}
