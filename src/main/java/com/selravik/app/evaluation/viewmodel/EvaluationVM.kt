/*
 * Fetches review data from the evaluation service and publishes each result through its own
 * LiveData field. Every public loader builds a request, launches a coroutine in viewModelScope,
 * checks the response and sets the matching LiveData, or sets it to null when the try block fails.
 * Both comment-list loaders pass each page through fillImageInfos first, so observers get comments
 * with their media list already filled.
 */
package com.selravik.app.evaluation.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.evaluation.api.EvaluationService
import com.selravik.app.evaluation.dto.request.CommentListQueryRequestDTO
import com.selravik.app.evaluation.dto.request.CommentListRequestDTO
import com.selravik.app.evaluation.dto.request.CommentOwnerQueryRequestDTO
import com.selravik.app.evaluation.dto.request.CommentOwnerRequestDTO
import com.selravik.app.evaluation.dto.request.CommentQueryRequestDTO
import com.selravik.app.evaluation.dto.request.OrderCommentQueryRequestDTO
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.app.evaluation.dto.response.CommentSpuResponseDTO
import com.selravik.app.evaluation.dto.response.LabelListDTO
import com.selravik.app.evaluation.widget.vo.ImageInfoVO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.config.ApiServiceProvider

class EvaluationVM : BaseViewModel() {

    /**
     * One service instance is obtained per view model and shared by all loaders.
     */
    private val evaluationService =
        ApiServiceProvider.instance.getService(EvaluationService::class.java)

    /**
     * The LiveData fields are created lazily and are nullable, since null is what the catch blocks
     * post.
     */
    val evAwaitDTO: MutableLiveData<HGPageBaseDTO<CommentSpuResponseDTO>?> by lazy { MutableLiveData() }
    val commentListResponseDTO: MutableLiveData<HGPageBaseDTO<CommentListResponseDTO>?> by lazy { MutableLiveData() }
    val ownerCommentListResponseDTO by lazy { MutableLiveData<HGPageBaseDTO<CommentListResponseDTO>?>() }
    val labelListResponse: MutableLiveData<LabelListDTO?> by lazy { MutableLiveData() }
    val awaitCountData: MutableLiveData<Int?> by lazy { MutableLiveData() }


    /**
     * 加载待评列表
     */
    fun getEvAwaitVO(page: Int, pageSize: Int, keyword: String?) {
        // The nullable keyword is the only query field; paging comes straight from the arguments.
        val queryParam = CommentQueryRequestDTO(keyword)
        val request = OrderCommentQueryRequestDTO(page, pageSize, queryParam)
        viewModelScope.safeLaunch {
            tryBlock {
                val dto = evaluationService.fetchPersonalCommentList(request)
                dto.requireSuccessPage()
                // setValue is used, so this block must run on the main thread; the same holds for
                // every loader here.
                evAwaitDTO.setValue(dto)

            }
            catchBlock(true) {
                evAwaitDTO.setValue(null)
            }
        }
    }

    /**
     * 加载标签列表
     */
    fun getLabList(spuId : Long){
        viewModelScope.safeLaunch {
            tryBlock {
                // Unlike the paged loaders, this one unwraps the payload with requireSuccessData
                // and publishes only that payload.
                val dto = evaluationService.fetchLabelListBySpuId(spuId).requireSuccessData()
                labelListResponse.setValue(dto)
            }
            catchBlock(false){
                labelListResponse.setValue(null)
            }
        }
    }

    /**
     * 加载评论列表
     */ 
     fun getCommentList(page: Int, pageSize: Int, keyword: String?, commentLevel: String?, spuId: Long?){
        val queryParam = CommentListQueryRequestDTO(commentLevel, keyword, spuId)
        val request = CommentListRequestDTO(page, pageSize, queryParam)
        viewModelScope.safeLaunch {
            tryBlock {
                val dto = evaluationService.fetchCommentList(request)
                dto.requireSuccessPage()
                // Media entries are added to the same DTO before it is published.
                fillImageInfos(dto)
                commentListResponseDTO.setValue(dto)
            }
            catchBlock(true){
                commentListResponseDTO.setValue(null)
            }
        }
    }

    /**
     * 拼凑图片数据
     */
    private fun fillImageInfos(it: HGPageBaseDTO<CommentListResponseDTO>) {
        // A page with a null data list is left untouched; for each comment, videos are listed
        // before images.
        it.data?.forEach {
            val imageInfoS = ArrayList<ImageInfoVO>()
            if (!it?.commentVideo.isNullOrEmpty()) {
                // Splitting on commas and dropping empty pieces turns "a.mp4?duration=12,,b.mp4"
                // into two entries.
                it?.commentVideo?.split(",")?.filter { it != "" }?.forEach {
                    // For that example the durations are "12" and null; every video is tagged
                    // video/mp4 whatever its URL.
                    val duration = Uri.parse(it).getQueryParameter("duration")
                    imageInfoS.add(ImageInfoVO(it, duration, "video/mp4"))
                }
            }
            if (!it?.commentImg.isNullOrEmpty()) {
                it?.commentImg?.split(",")?.filter { it != "" }?.forEach {
                    // Images carry no duration and are always tagged image/jpeg.
                    imageInfoS.add(ImageInfoVO(it, null, "image/jpeg"))
                }
            }
            // The new list replaces any previous imageInfos, so running this again does not
            // duplicate entries.
            it.imageInfos = imageInfoS
        }
    }

    /**
     * 获取个人评论列表
     */
    fun getOwnerCommentList(page: Int, pageSize: Int, personalId : Long?){
        // Follows the same path as getCommentList, including media filling, but the result goes to
        // ownerCommentListResponseDTO.
        val queryParam = CommentOwnerQueryRequestDTO(personalId)
        val request = CommentOwnerRequestDTO(page, pageSize, queryParam)
        viewModelScope.safeLaunch {
            tryBlock {
                val dto = evaluationService.fetchOwnerCommentList(request)
                dto.requireSuccessPage()
                fillImageInfos(dto)
                ownerCommentListResponseDTO.setValue(dto)
            }
            catchBlock(true){
                ownerCommentListResponseDTO.setValue(null)
            }
        }
    }


}
