/*
 * Fills the product page's review block from EvaluationVM's comment list: the title shows the
 * total count, and a non-empty list shows the comment list and tag flow, while an empty one hides
 * both. Tapping the block opens the review list route with the product's spuId, and tapping a
 * comment opens the comment detail route. Label tags come from a second LiveData that is observed
 * only after a non-empty comment list arrives. bindViews must run first, because it creates the
 * adapter and view models that setEvaluationRv reads.
 */
package com.selravik.productdetail.viewcontroller

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.evaluation.dto.request.LabelDTO
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.app.evaluation.viewmodel.EvaluationVM
import com.selravik.commonlib.view.FlowLayout
import com.selravik.extensions.isEmptyList
import com.selravik.productdetail.adapter.EvaluationAdapter
import com.selravik.productdetail.viewmodel.ProductDetailVM
import kotlin.math.roundToInt

/**
 * @Description 评价
 */
class EvaluationViewController : BaseViewController() {

    lateinit var productVM: ProductDetailVM

    lateinit var viewModel: EvaluationVM

    private var adapter: EvaluationAdapter? = null

    override fun bindViews() {
        adapter = EvaluationAdapter(activity)
        productVM = ViewModelProvider(activity).get(ProductDetailVM::class.java)
        viewModel = ViewModelProvider(activity).get(EvaluationVM::class.java)
        // 读取 spuId（结果未使用）
        productVM.spuId

        // 点击评价区域进入评价列表
        controllerView.clickWithTrigger { _: View ->
            ARouter.getInstance()
                .build("/pages/evaluation/list")
                .withLong("spuId", productVM.spuId)
                .navigation()
        }
        viewModel.commentListResponseDTO.observe(activity, Observer {
            if (it != null) {
                // A null total shows as zero, e.g. "买家晒单(0)".
                controllerView.findViewById<TextView>(R.id.evaluationTitle).text = "买家晒单(${it.total ?: 0})"
                if (!it.data.isEmptyList()) {
                    controllerView.findViewById<RecyclerView>(R.id.evProductRv).setVisible(true)
                    // The flow is shown before any labels arrive; the label observer hides it
                    // again if the label response is null or its list is empty.
                    controllerView.findViewById<FlowLayout>(R.id.evaluationFlow).setVisible(true)
                    setEvaluationRv(it.data)
                } else {
                    controllerView.findViewById<RecyclerView>(R.id.evProductRv).setVisible(false)
                    controllerView.findViewById<FlowLayout>(R.id.evaluationFlow).setVisible(false)
                }
            }
        })
    }

    private fun setEvaluationRv(data: List<CommentListResponseDTO>) {
        // This runs on every non-empty comment emission, so the layout manager is rebuilt each
        // time while the same adapter instance is reattached.
        controllerView.findViewById<RecyclerView>(R.id.evProductRv).layoutManager = LinearLayoutManager(activity)
        controllerView.findViewById<RecyclerView>(R.id.evProductRv).adapter = adapter
        adapter?.setNewData(data)
        // 设置RecyclerView子项的点击事件
        adapter?.let {
            // The item click listener is set again on each emission.
            it.itemClickWithTrigger { adapter: EvaluationAdapter, _: View, position: Int ->
                //子项点击逻辑
                adapter.data[position].let {
                    ARouter.getInstance()
                        .build("/pages/comments/detail")
                        .withString("cmtd", it.id?.toString())
                        .navigation()
                }
            }
        }

        // Observers owned by this controller are dropped before re-observing, so repeated comment
        // emissions leave one label observer instead of stacking callbacks.
        viewModel.labelListResponse.removeObservers(this)
        viewModel.labelListResponse.observe(this, Observer {
            if (it == null) {
                controllerView.findViewById<FlowLayout>(R.id.evaluationFlow).setVisible(false)
            } else {
                if (!it.labelScoreVOList.isEmptyList()) {
                    controllerView.findViewById<FlowLayout>(R.id.evaluationFlow).setVisible(true)
                    addLabelTags(it.labelScoreVOList)
                } else {
                    controllerView.findViewById<FlowLayout>(R.id.evaluationFlow).setVisible(false)
                }
            }
        })
    }

    private fun addLabelTags(list: List<LabelDTO>?) {
        if (list.isEmptyList()) {
            return
        }
        // Old tags are cleared so a new label response replaces the tags rather than appending to
        // them.
        controllerView.findViewById<FlowLayout>(R.id.evaluationFlow).removeAllViews()
        list?.forEach {
            val tagView = LayoutInflater.from(activity).inflate(R.layout.evaluation_list_tag, null)
            val tv = tagView.findViewById<View>(R.id.evaluationTagTv) as TextView
            controllerView.findViewById<FlowLayout>(R.id.evaluationFlow).addView(tagView)
            // score is read as a fraction: a label named "A" with score 0.856 gives 85.6, rounds
            // to 86 and shows "A86%".
            tv.text = "" + it.labelName + (it.score * 100).roundToInt() + "%"
        }
    }
}
