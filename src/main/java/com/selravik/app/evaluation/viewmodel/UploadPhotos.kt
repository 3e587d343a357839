/*
 * Uploads photos and videos concurrently and records each result in a caller-owned map keyed by
 * file path. uploadPhotos starts one async uploadSingleFile per path not yet in the map, awaits
 * them all, stores the results and throws IllegalStateException if any result's isVideo is false.
 * uploadSingleFile sends each file as a multipart "file" part and turns service errors into a
 * failed UploadInfo.
 */
package com.selravik.app.evaluation.viewmodel

import com.selravik.extensions.requireSuccessData
import com.selravik.app.evaluation.api.EvaluationService
import com.selravik.app.evaluation.vo.UploadInfo
import com.selravik.commonlib.utils.ImageUtils
import com.selravik.config.ApiServiceProvider
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object UploadPhotos {

    /**
     * 直接更新传入的上传信息
     */
    suspend fun uploadPhotos(scope: CoroutineScope, map: ConcurrentHashMap<String, UploadInfo>, list: List<Photo>) {
        // Only paths absent from the map are uploaded, so a repeat call uploads just the missing
        // ones; the list is scanned from its end.
        val unUploadList = mutableListOf<Photo>()
        for (i in list.size - 1 downTo 0) {
            val photo = list[i]
            if (!map.containsKey(photo.path)) {
                unUploadList.add(photo)
            }
        }
        // Becomes false when any awaited result has isVideo false, but all remaining uploads are
        // still awaited before the throw.
        var result = true
        if (unUploadList.isNotEmpty()) {
            val deferreds = HashMap<String, Deferred<UploadInfo>>()
            unUploadList.forEach {
                val deferredUpload = scope.async {
                    uploadSingleFile(it)
                }
                deferreds[it.path] = deferredUpload
            }
            deferreds.forEach {
                val info = it.value.await()
                // Only results with isVideo true are written into the caller's map; other paths
                // stay absent.
                if (info.isVideo) {
                    map[it.key] = info
                } else {
                    result = false
                }
            }
        }
        if (!result) {
            throw IllegalStateException("上传失败")
        }
    }

    /**
     * 上传单张图
     */
    suspend fun uploadSingleFile(photo: Photo): UploadInfo {
        val isVideo = photo.type.contains("video")
        // Type code stored in UploadInfo: 0 for video, 1 for anything else.
        val type = if (isVideo) 0 else 1

        // Images go up from the path ImageUtils.compressImage returns, videos from the original
        // path.
        val file = if (isVideo) File(photo.path) else File(ImageUtils.compressImage(photo.path))
        val mediaType = MediaType.parse("multipart/form-data")
        val requestFile = RequestBody.create(mediaType, file)
        val imageBodyPart = MultipartBody.Part.createFormData("file", file.name, requestFile)
        return try {
            val uploadCommentImage = ApiServiceProvider.instance
                .getService(EvaluationService::class.java)
                .uploadCommentImage(imageBodyPart)
                .requireSuccessData()
            var url = uploadCommentImage ?: ""
            if (photo.type.contains("video")) {
                // For example, a duration of 12600 becomes 12.6 and is rounded to "?duration=13".
                url += "?duration=${(photo.duration / 1000f).roundToInt()}"
            }
            UploadInfo(url ?: "", type, true)
        } catch (e: Exception) {
            UploadInfo("", type, false)
        }
    }
}
