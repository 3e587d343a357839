/*
 * Sets the evaluation input hint from a config list: it takes the first entry whose code is
 * "Comment_Hint", parses its value as JSON into CommentHintVO, and picks emptyLabelHint or
 * labelHint depending on whether labels have loaded.
 */
package com.selravik.app.evaluation.ui.activity

import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.selravik.app.evaluation.vo.CommentHintVO
import com.selravik.home.dto.response.ItemListResponseDTO

class CommentHintObserver(val receiver: PostEvaluationActivity) : Observer<List<ItemListResponseDTO>> {

    override fun onChanged(list: List<ItemListResponseDTO>?) {
        if (!list.isNullOrEmpty()) {
            val hints = list.filter { it.code == "Comment_Hint" }
            if (!hints.isNullOrEmpty()) {
                try {
                    val value = hints[0].value
                    val commentHintVO = Gson().fromJson(value, CommentHintVO::class.java)
                    // The label list is read at the moment this fires, so the choice depends on
                    // whether labelListResponse already holds labels then; a null hint becomes an
                    // empty string.
                    if (receiver.postViewModel.labelListResponse.value.isNullOrEmpty()) {
                        val hint = commentHintVO.emptyLabelHint ?: ""
                        receiver.setEvaluationHint(hint)
                    } else {
                        val hint = commentHintVO.labelHint ?: ""
                        receiver.setEvaluationHint(hint)
                    }
                } catch (e: Exception) {
                    // a malformed hint config is ignored
                }
            }
        }
    }
}
