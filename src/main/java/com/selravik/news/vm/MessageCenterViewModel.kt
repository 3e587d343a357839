/*
 * Fetches the message-center summary, one entry per message type, and publishes both the list and
 * the sum of its unread counts.
 */
package com.selravik.news.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.config.ApiServiceProvider
import com.selravik.news.api.MessageService
import com.selravik.news.vo.MessageCenterVo

class MessageCenterViewModel : BaseViewModel() {

    /**
     * Replaced whole on each successful fetch; a null response body becomes an empty list.
     */
    val messageCenterList: MutableLiveData<List<MessageCenterVo>> by lazy {
        MutableLiveData<List<MessageCenterVo>>()
    }

    /**
     * Sum of the unread counts of all message types.
     */
    val totalUnreads: MutableLiveData<Long> by lazy {
        MutableLiveData<Long>()
    }

    fun loadMessageCenter() {
        viewModelScope.safeLaunch {
            setTryBlock {
                val list = ApiServiceProvider.getService(MessageService::class.java)
                    .fetchMessageCenter().requireSuccessData() ?: emptyList()
                messageCenterList.value = list
                // A null num counts as 0, e.g. counts 3, null and 5 give 8; an empty list gives 0.
                totalUnreads.value = list.sumOf { it.num ?: 0L }
            }
            // A failure publishes nothing, so both values keep what they last held.
            setCatchBlock(false) { }
        }
    }

    /**
     * The badge count only: no toast when it fails.
     */
    fun loadUnreadCount() {
        // Runs the same fetch, so messageCenterList is refreshed as well.
        loadMessageCenter()
    }
}
