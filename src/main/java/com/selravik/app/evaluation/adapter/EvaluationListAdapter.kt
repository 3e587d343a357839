/*
 * Holder wiring matches the already-reviewed list, but this adapter inflates item_evaluation_list.
 * onCreateDefViewHolder builds an EvaluationHolder with context, view and preListener. convert
 * passes each non-null comment to fillData.
 */
package com.selravik.app.evaluation.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.app.evaluation.adapter.holder.EvaluationHolder
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO

/**
 * 评价列表
 */
class EvaluationListAdapter(
    var preListener: (position: Int, type: Int) -> Unit
) : BaseQuickAdapter<CommentListResponseDTO, EvaluationHolder>(R.layout.item_evaluation_list) {

    fun createHolder(parent: ViewGroup?): EvaluationHolder {
        return EvaluationHolder(mContext, getItemView(mLayoutResId, parent), preListener)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): EvaluationHolder {
        return createHolder(parent)
    }

    /**
     * A null item leaves the row's previously bound data in place.
     */
    override fun convert(helper: EvaluationHolder, item: CommentListResponseDTO?) {
        item?.run {
            helper.fillData(item)
        }
    }
}
