/*
 * Fetches paged invite records in a coroutine and publishes each result, or null on failure,
 * through recordData.
 */
package com.selravik.member.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.member.api.InviteService
import com.selravik.member.dto.response.InviteRecordDTO

/**
 * InviteMemberVM
 * @description 邀请成员 VM
 */
class InviteMemberVM : BaseViewModel() {

    //邀请记录数据
    val recordData by lazy { MutableLiveData<HGPageBaseDTO<InviteRecordDTO>?>() }

    /**
     * Each call replaces recordData with the requested page rather than appending to earlier
     * pages.
     */
    fun loadRecords(page: Long, pageSize: Long) {
        viewModelScope.safeLaunch {
            setTryBlock {
                val service = ApiServiceProvider.instance.getService(InviteService::class.java)
                val result = service.getFissionPage(page, pageSize)
                // Runs before publishing, so if it throws, the page is skipped and the catch block
                // posts null instead.
                result.requireSuccessPage()
                recordData.value = result
            }
            setCatchBlock(true) {
                recordData.value = null
            }
        }
    }
}
