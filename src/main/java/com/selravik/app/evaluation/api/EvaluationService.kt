/*
 * Declares the Retrofit endpoints for product comments: label lookup, comment list queries, a
 * comment-state check, image upload and publishing. Every method is a suspend function, so callers
 * must run it inside a coroutine. Retrofit builds each request from the annotations and parses the
 * reply into HGBaseDTO for single results or HGPageBaseDTO for paged lists. Form-encoded methods
 * send their arguments as form fields, and @Body methods send the whole request DTO through the
 * configured converter.
 */
package com.selravik.app.evaluation.api

import com.selravik.app.evaluation.dto.request.CommentListRequestDTO
import com.selravik.app.evaluation.dto.request.CommentOwnerRequestDTO
import com.selravik.app.evaluation.dto.request.LogisticsEvaluationRequest
import com.selravik.app.evaluation.dto.request.OrderCommentQueryRequestDTO
import com.selravik.app.evaluation.dto.request.PostCommentRequest
import com.selravik.app.evaluation.dto.response.CommentListResponseDTO
import com.selravik.app.evaluation.dto.response.CommentSpuResponseDTO
import com.selravik.app.evaluation.dto.response.LabelListDTO
import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface EvaluationService {

    /**
     * 获取标签 [spuId]
     */
    @FormUrlEncoded
    @POST("product/commentLabel/getLabelsBySpuId")
    suspend fun fetchLabelsBySpuId(
        @Field("spuId") spuId: Long,
    ): HGBaseDTO<LabelListDTO>

    /**
     * 获取标签 [spuId]
     */
    @FormUrlEncoded
    @POST("product/commentLabel/getLabelListBySpuId")
    suspend fun fetchLabelListBySpuId(
        @Field("spuId") spuId: Long,
    ): HGBaseDTO<LabelListDTO>

    /**
     * Sends the request DTO as the body and returns one page of comments wrapped in HGPageBaseDTO.
     */
    @POST("product/comment/getCommentList")
    suspend fun fetchCommentList(
        @Body request: CommentListRequestDTO,
    ): HGPageBaseDTO<CommentListResponseDTO>

    @POST("product/comment/getOwnerCommentList")
    suspend fun fetchOwnerCommentList(
        @Body request: CommentOwnerRequestDTO,
    ): HGPageBaseDTO<CommentListResponseDTO>

    /**
     * Unlike the two list calls above, the page items here are CommentSpuResponseDTO rather than
     * CommentListResponseDTO.
     */
    @POST("product/comment/getPersonalCommentList")
    suspend fun fetchPersonalCommentList(
        @Body request: OrderCommentQueryRequestDTO,
    ): HGPageBaseDTO<CommentSpuResponseDTO>

    /**
     * 查询是否有能评价的评论
     */
    @GET("user/tag/commentState")
    suspend fun fetchCommentState(
    ): HGBaseDTO<Int>

    /**
     * 根据用户的评论id查询评论
     */
    @FormUrlEncoded
    @POST("product/comment/getCommentById")
    suspend fun fetchCommentById(@Field("commentId") commentId: String): HGBaseDTO<CommentListResponseDTO>

    /**
     * Uploads a single multipart part; the result wraps the String the server returns for that
     * upload.
     */
    @Multipart
    @POST("product/upload/commentImg")
    suspend fun uploadCommentImage(@Part file: MultipartBody.Part): HGBaseDTO<String>

    /**
     * The Boolean inside HGBaseDTO carries the server's result for the publish.
     * publishLogisticsComment below returns the same shape for its own request type.
     */
    @POST("product/comment/publishComment")
    suspend fun publishComment(
        @Body request: PostCommentRequest
    ): HGBaseDTO<Boolean>

    @POST("product/comment/publishLogisticsComment")
    suspend fun publishLogisticsComment(
        @Body request: LogisticsEvaluationRequest
    ): HGBaseDTO<Boolean>

}
