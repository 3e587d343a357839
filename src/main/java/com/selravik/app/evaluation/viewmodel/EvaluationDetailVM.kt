/*
 * Fetches one evaluation by id, turns its comma-separated video and image URL strings into one
 * media list with videos first, then images, attaches that list to the response and publishes it
 * through evaluationDetail.
 */
package com.selravik.app.evaluation.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.evaluation.api.EvaluationService
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.app.evaluation.widget.vo.ImageInfoVO
import com.selravik.config.ApiServiceProvider

class EvaluationDetailVM : BaseViewModel() {

    val evaluationDetail: MutableLiveData<CommentListResponseDTO> by lazy {
        MutableLiveData<CommentListResponseDTO>()
    }

    fun getEvaluationById(evaluationId: String) {
        viewModelScope.safeLaunch {
            onTry {
                val response = ApiServiceProvider.getService(EvaluationService::class.java)
                    .fetchCommentById(evaluationId)
                val dto = response.requireSuccessData()
                val imageInfos = ArrayList<ImageInfoVO>()
                // Splitting on commas leaves empty entries for doubled or trailing commas, so
                // "a.mp4,,b.mp4" yields three parts and the filter keeps two.
                if (!dto?.commentVideo.isNullOrEmpty()) {
                    dto?.commentVideo?.split(",")?.filter { it != "" }?.forEach { url ->
                        // Video URLs carry their length in the "duration" query parameter
                        val duration = Uri.parse(url).getQueryParameter("duration")
                        // The duration is null when a URL lacks that parameter.
                        imageInfos.add(ImageInfoVO(url, duration, "video/mp4"))
                    }
                }
                if (!dto?.commentImg.isNullOrEmpty()) {
                    // Images get no duration and a fixed JPEG type whatever their extension.
                    dto?.commentImg?.split(",")?.filter { it != "" }?.forEach { url ->
                        imageInfos.add(ImageInfoVO(url, null, "image/jpeg"))
                    }
                }
                // If dto is null, the list is dropped and observers receive null.
                dto?.imageInfos = imageInfos
                evaluationDetail.value = dto
            }
            onError(true) { }
        }
    }
}
