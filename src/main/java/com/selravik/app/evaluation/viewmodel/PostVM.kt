/*
 * A view model that publishes a product review and loads the labels and hints shown while writing
 * one. postEvaluation first uploads the chosen photos through UploadPhotos, which fills
 * uploadInfoMap. It then turns the map's entries into comma-joined picture and video path strings
 * on the request, publishes it, and reports the outcome through postResult. getLabList makes two
 * independent requests, one for labels and one for hint configuration, and fills the two LiveData
 * fields below.
 */
package com.selravik.app.evaluation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.api.ConfigService
import com.selravik.app.evaluation.api.EvaluationService
import com.selravik.app.evaluation.dto.request.LabelDTO
import com.selravik.app.evaluation.dto.request.PostCommentRequest
import com.selravik.app.evaluation.vo.UploadInfo
import com.selravik.config.ApiServiceProvider
import com.selravik.home.dto.response.ItemListResponseDTO
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.util.concurrent.ConcurrentHashMap

/**
 * 发表评论VM
 */
class PostVM : BaseViewModel() {

    private val evaluationService by lazy {
        ApiServiceProvider.getService(EvaluationService::class.java)
    }

    val postResult by lazy {
        MutableLiveData<Result<Boolean>>()
    }

    /**
     * UploadPhotos.uploadPhotos fills this map, and postEvaluation then reads every entry it holds
     * at that moment.
     */
    private val uploadInfoMap: ConcurrentHashMap<String, UploadInfo> =
        ConcurrentHashMap<String, UploadInfo>()

    /**
     * 发表评论：先上传图片和视频，再提交评论
     *
     * @param request 评论内容
     * @param photos 待上传的图片和视频
     */
    fun postEvaluation(
        request: PostCommentRequest,
        photos: List<Photo>
    ) {
        viewModelScope.safeLaunch {
            tryBlock {
                // Uploading finishes before any path is read, and an exception here skips
                // publishing and goes to catchBlock.
                UploadPhotos.uploadPhotos(this, uploadInfoMap, photos)
                val pictures = StringBuffer()
                val videos = StringBuffer()
                // Paths follow the map's iteration order, not the order of the photos. For
                // example, entries (v1, size 0), (p1, size 5) and (p2, size 3) give videos "v1"
                // and pictures "p1,p2" or "p2,p1".
                val iterator: Iterator<MutableMap.MutableEntry<String, UploadInfo>> =
                    uploadInfoMap.iterator()
                while (iterator.hasNext()) {
                    val uploadInfo = iterator.next().value
                    // A comma goes before a path only when its own list already holds an entry.
                    // An entry with size 0 counts as a video, and any other size as a picture.
                    if (uploadInfo.size == 0) {
                        if (videos.isNotEmpty()) {
                            videos.append(",")
                        }
                        videos.append(uploadInfo.path)
                    } else {
                        if (pictures.isNotEmpty()) {
                            pictures.append(",")
                        }
                        pictures.append(uploadInfo.path)
                    }
                }
                request.commentImg = pictures.toString()
                request.commentVideo = videos.toString()
                val requireSuccessData = evaluationService.publishComment(request).requireSuccessData()
                // A success response with null data is reported as Result.success(false), not as a
                // failure.
                postResult.value = Result.success(requireSuccessData ?: false)
            }
            // Exceptions from uploading or publishing both arrive here and are posted as
            // Result.failure.
            catchBlock(true) {
                postResult.value = Result.failure(it)
            }
        }
    }

    val labelListResponse by lazy { MutableLiveData<List<LabelDTO>>() }
    val hintConfigResponse by lazy { MutableLiveData<List<ItemListResponseDTO>>() }

    /**
     * 获取商品的评价标签及发布提示
     */
    fun getLabList(spuId: Long) {
        viewModelScope.safeLaunch {
            tryBlock {
                try {
                    // Labels with a null or empty name are dropped, and a null response posts
                    // null.
                    labelListResponse.value = evaluationService.fetchLabelsBySpuId(spuId).requireSuccessData()
                        ?.labelScoreVOList
                        ?.filter {
                            !it.labelName.isNullOrEmpty()
                        }
                } catch (e: Exception) {
                    labelListResponse.value = null
                }
                // The hint request runs even when the label request failed, because each request
                // has its own try block.
                try {
                    val hintPage = ApiServiceProvider
                        .getService(ConfigService::class.java)
                        .getItemList("COMMENT_PUBLISH_HINT")
                    // hintConfigResponse is set only when getItemList returns non-null and
                    // requireSuccessPage does not throw. Otherwise it keeps its previous value.
                    hintPage!!.requireSuccessPage()
                    hintConfigResponse.value = hintPage.data
                } catch (e: Exception) {
                    // 提示配置获取失败时忽略
                }
            }
        }
    }
}
