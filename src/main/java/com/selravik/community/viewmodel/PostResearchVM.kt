/*
 * Publishes an article by handing the selected photos and the shared uploadInfos map to
 * UploadPhotos.uploadPhotos, then joining the map's entries into picture and video address strings
 * on the request and sending it to ArticleService. The service's data, or any thrown error,
 * reaches observers as a Result on postResult.
 */
package com.selravik.community.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.evaluation.viewmodel.UploadPhotos
import com.selravik.app.evaluation.vo.UploadInfo
import com.selravik.community.api.ArticleService
import com.selravik.community.dto.PostResearchRequest
import com.selravik.config.ApiServiceProvider
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.util.concurrent.ConcurrentHashMap

/**
 * 发表测评
 */
class PostResearchVM : BaseViewModel() {
    // 使用 LiveData 暴露 Boolean 结果
    val postResult: MutableLiveData<Result<Boolean?>> by lazy { MutableLiveData<Result<Boolean?>>() }

    /**
     * Filled through UploadPhotos.uploadPhotos and read right after it; nothing in this class
     * clears it, so entries stay across repeated calls.
     */
    val uploadInfos = ConcurrentHashMap<String, UploadInfo>()

    /**
     * 发布文章
     */
    fun postResearch(request: PostResearchRequest, photos: List<Photo>) {
        viewModelScope.safeLaunch {
            setTryBlock {
                UploadPhotos.uploadPhotos(this, uploadInfos, photos)
                val img = StringBuffer()
                val video = StringBuffer()
                uploadInfos.forEach {
                    val value: UploadInfo = it.value
                    // 同类地址之间以逗号分隔
                    if (value.size == 0) {
                        if (video.isNotEmpty()) video.append(",")
                        video.append(value.path)
                    } else {
                        if (img.isNotEmpty()) img.append(",")
                        img.append(value.path)
                    }
                }
                // A kind with no entries is sent as an empty string.
                request.articlePicture = img.toString()
                request.articleVideo = video.toString()

                val apiService = ApiServiceProvider.getService(ArticleService::class.java)
                val data = apiService.researcherPublishArticle(request).requireSuccessData()
                postResult.value = Result.success(data)
            }
            setCatchBlock(true) {
                postResult.value = Result.failure(it)
            }
        }
    }
}
