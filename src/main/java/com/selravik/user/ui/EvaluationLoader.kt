/*
 * Loads the user's personal comments and fills the evaluation section of the fragment's view. With
 * no comments the section is hidden; otherwise a banner shows each comment's main image, and a
 * title and subtitle are read from a config item. All work runs in the try block of the supplied
 * CoroutineScopeConfig, and its catch block hides the whole section. Because of that, any failure
 * outside the inner JSON parse leaves the section hidden, even after the banner has loaded.
 */
package com.selravik.user.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selravik.extensions.requireSuccessPage
import com.google.gson.Gson
import com.selravik.app.R
import com.selravik.app.comm.api.ConfigService
import com.selravik.app.evaluation.api.EvaluationService
import com.selravik.app.evaluation.dto.request.CommentQueryRequestDTO
import com.selravik.app.evaluation.dto.request.OrderCommentQueryRequestDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.extensions.ParameterizedTypeImpl
import com.selravik.extensions.isEmptyList
import com.selravik.user.ui.api.dto.CommentTitleDTO
import com.youth.banner.Banner

internal class EvaluationLoader(
    private val fragment: UserFragment
) : (CoroutineScopeConfig) -> Unit {
    override fun invoke(p1: CoroutineScopeConfig) = loadEvaluation(p1)

    private fun loadEvaluation(coroutinesScope: CoroutineScopeConfig) {
        coroutinesScope.setTryBlock {
            val response = ApiServiceProvider
                .getService(EvaluationService::class.java)
                .fetchPersonalCommentList(
                    OrderCommentQueryRequestDTO(
                        0,
                        2,
                        CommentQueryRequestDTO(null)
                    )
                )
            response.requireSuccessPage()
            val data = response.data
            // An empty page hides the section and skips the config request entirely.
            if (data.isEmptyList()) {
                fragment.requireView()
                    .findViewById<ConstraintLayout>(R.id.evaluationCl)
                    .visibility = View.GONE
            } else {
                fragment.requireView()
                    .findViewById<ConstraintLayout>(R.id.evaluationCl)
                    .visibility = View.VISIBLE
                val evaluationBanner = fragment.requireView()
                    .findViewById<Banner>(R.id.evaluationBanner)
                // Auto-play is stopped before the images are replaced, then restarted with the new
                // list.
                evaluationBanner.stopAutoPlay()
                evaluationBanner.setImages(data.map {
                    it.mainImg
                })
                evaluationBanner.start()

                // The title text comes from a second request for the COMMENT_AD_TITLE item list,
                // keeping only entries whose code is Comment_Title.
                val apiService = ApiServiceProvider
                    .getService(ConfigService::class.java)
                val itemListDto = apiService
                    .getItemList("COMMENT_AD_TITLE")
                itemListDto!!.requireSuccessPage()
                val commentTitleDTOList = itemListDto.data.filter {
                    it.code == "Comment_Title"
                }

                // Only the first matching entry is read; with no match, the title views keep
                // whatever text they already had.
                if (!commentTitleDTOList.isEmptyList()) {
                    // A malformed JSON value is swallowed here, so it never reaches the catch
                    // block and cannot hide a section whose banner is already shown.
                    try {
                        val value = commentTitleDTOList[0].value
                        // The value is parsed as a JSON array of CommentTitleDTO. An empty array
                        // leaves the titles unchanged; otherwise the first element supplies both
                        // the title and the subtitle.
                        Gson().fromJson<List<CommentTitleDTO>>(
                            value,
                            ParameterizedTypeImpl(CommentTitleDTO::class.java)
                        )
                            .takeIf {
                                it.isNotEmpty()
                            }?.let {
                                val commentTitleDTO = it[0]
                                fragment.requireView()
                                    .findViewById<TextView>(R.id.tvEvaluationTitle)
                                    .text = commentTitleDTO.title
                                fragment.requireView()
                                    .findViewById<TextView>(R.id.tvEvaluationSubTitle)
                                    .text = commentTitleDTO.content

                            }
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // Any failure in the try block, for example from requireSuccessPage, hides the whole
        // evaluation section.
        coroutinesScope.setCatchBlock(false) {
            fragment.requireView()
                .findViewById<ConstraintLayout>(R.id.evaluationCl)
                .visibility = View.GONE
        }
    }
}
