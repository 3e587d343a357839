package com.selravik.news.api

import com.selravik.commonlib.network.hg.HGBaseDTO
import com.selravik.news.dto.MessageListDTO
import com.selravik.news.dto.MessageListQueryDTO
import com.selravik.news.vo.MessageCenterVo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Messages of the logged-in user. Suspend calls, results wrapped in HGBaseDTO.
 */
interface MessageService {

    /**
     * One page of messages of a type, older than maxId (null for the newest).
     */
    @POST("message/list")
    suspend fun fetchMessageList(@Body query: MessageListQueryDTO): HGBaseDTO<List<MessageListDTO>>

    /**
     * The message center rows: one per message type, with its unread count in num.
     */
    @GET("message/center")
    suspend fun fetchMessageCenter(): HGBaseDTO<List<MessageCenterVo>>
}
