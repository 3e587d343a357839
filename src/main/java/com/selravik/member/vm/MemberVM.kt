/*
 * Fetches membership data for a given source, with the stored utm value from SPApi, and publishes
 * it through memberShipNewResponseDTO for observers. Before publishing, it walks each entry's
 * activityVO and sets the checked flag on its rewards, so observers see those flags already set.
 * When the request or the processing fails, the error is logged and the LiveData gets null, so
 * observers must treat null as the failure case.
 */
package com.selravik.member.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.sp.SPApi
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.member.api.MemberShipService
import com.selravik.member.dto.response.MemberShipNewResponseDTO

class MemberVM() : BaseViewModel() {

    val memberShipService = ApiServiceProvider.getService(MemberShipService::class.java)
    /**
     * Created on first access; holds the latest page result, or null after a failed load.
     */
    val memberShipNewResponseDTO: MutableLiveData<HGPageBaseDTO<MemberShipNewResponseDTO>> by lazy { MutableLiveData<HGPageBaseDTO<MemberShipNewResponseDTO>>() }

    fun getMemberShipData(source: String) : Unit {
        viewModelScope.safeLaunch { val config = this
            config.tryBlock {
                val result = memberShipService.getNewMembership(SPApi.app().utm, source)
                result.requireSuccessPage()
                // Pre-check rewards: all of them when issueAll, otherwise the first maxSelected ones
                result.data?.forEach {
                    // Entries without an activityVO, or with a null or empty reward list, are
                    // published unchanged.
                    if(it.activityVO != null){
                        val issueAll = it.activityVO.issueAll
                        val rewardVOList = it.activityVO.rewardVOList
                        if(!rewardVOList.isNullOrEmpty()){
                            for (i in 0 until rewardVOList.size) {
                                val mMember = rewardVOList[i]
                                // With issueAll false and maxSelected 2, rewards 0 and 1 are
                                // checked in a list of 5. Later rewards keep whatever checked
                                // they already had, because this loop never clears the flag.
                                if(!issueAll) {
                                    if(i < it.activityVO.maxSelected) mMember.checked = true
                                } else {
                                    mMember.checked = true
                                }
                            }
                        }
                    }
                }
                // Assigned only after every reward flag is set, so observers never see a
                // half-processed list.
                memberShipNewResponseDTO.value = result
            }
            config.catchBlock(true) {
                HGLog.e("MemberVM", "getMemberShipData", it)
                // Null, not an empty page, is what tells observers the load failed.
                memberShipNewResponseDTO.value = null
            }
        }
    }


}
