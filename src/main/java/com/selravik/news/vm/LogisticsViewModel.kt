/*
 * Loads pages of messages of one type from MessageService into messageListDTO and tells a
 * SmartRefreshLayout when the refresh or load-more that asked for them has ended, whether it
 * succeeded or failed.
 */
package com.selravik.news.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.config.ApiServiceProvider
import com.selravik.news.api.MessageService
import com.selravik.news.dto.MessageListDTO
import com.selravik.news.dto.MessageListQueryDTO
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class LogisticsViewModel : BaseViewModel() {

    /**
     * Number of messages asked for per page; sent as the third field of the query.
     */
    val pageSize = 20L

    /**
     * Holds one page only: each successful load replaces the value with just that page.
     */
    val messageListDTO: MutableLiveData<List<MessageListDTO>> by lazy {
        MutableLiveData<List<MessageListDTO>>()
    }

    /**
     * Loads the page after lastMsgId (0 = from the newest) of the message type, then ends the
     * refresh or load-more of the layout.
     */
    fun loadMessages(refreshLayout: SmartRefreshLayout, lastMsgId: Long, type: String?) {
        viewModelScope.safeLaunch {
            setTryBlock {
                // A lastMsgId of 0 becomes null and asks for the first page; type is parsed as a
                // Long, so "3" gives 3 while "abc" or null gives null.
                val query = MessageListQueryDTO(
                    if (lastMsgId == 0L) null else lastMsgId,
                    type?.toLongOrNull(),
                    pageSize
                )
                val list = ApiServiceProvider.getService(MessageService::class.java)
                    .fetchMessageList(query).requireSuccessData()
                // A null body is published as an empty list, so observers still get a value.
                messageListDTO.value = list ?: emptyList()
                // Both are ended because this method does not know whether a refresh or a
                // load-more started it.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
            setCatchBlock(true) {
                // On failure both are ended with false, so the layout marks the action as failed.
                refreshLayout.finishRefresh(false)
                refreshLayout.finishLoadMore(false)
            }
        }
    }
}
