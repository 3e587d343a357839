/*
 * Publishes a logistics evaluation by uploading the chosen photos, writing their uploaded paths
 * into the request's image field, sending the request, and reporting the outcome through
 * postResult. uploadInfos is handed to UploadPhotos and read right after it returns, so the upload
 * must finish before the request is built.
 */
package com.selravik.app.evaluation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.evaluation.api.EvaluationService
import com.selravik.app.evaluation.dto.request.LogisticsEvaluationRequest
import com.selravik.app.evaluation.vo.UploadInfo
import com.selravik.config.ApiServiceProvider
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.util.concurrent.ConcurrentHashMap

class LogisticsEvaluationVM : BaseViewModel() {

    // 评价服务
    private val evaluationService by lazy {
        ApiServiceProvider.getService(EvaluationService::class.java)
    }

    // 发布结果
    val postResult by lazy { MutableLiveData<Result<Boolean>>() }

    // 上传信息
    private val uploadInfos = ConcurrentHashMap<String, UploadInfo>()

    /**
     * 发布物流评价
     */
    fun postEvaluation(
        request: LogisticsEvaluationRequest,
        photos: List<Photo>
    ) {
        viewModelScope.safeLaunch {
            onTry {
                // 上传图片
                UploadPhotos.uploadPhotos(this, uploadInfos, photos)

                // Joins each entry's path with commas and no trailing comma, so paths a and b give
                // "a,b"; the order follows the map's iteration order, not the photo list order.
                val sb = StringBuffer()
                val set = uploadInfos.entries
                val iterator = set.iterator()

                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    sb.append(entry.value.path)
                    if (iterator.hasNext()) {
                        sb.append(",")
                    }
                }
                request.commentImg = sb.toString()

                val result = evaluationService.publishLogisticsComment(request).requireSuccessData()
                // A null payload is reported as success(false) rather than as a failure.
                postResult.value = Result.success(result ?: false)
            }
            // Any thrown error reaches observers as Result.failure.
            onError(true) { e ->
                postResult.value = Result.failure(e)
            }
        }
    }
}
