package com.selravik.transfer.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.repository.ConfigRepository
import com.selravik.config.ApiServiceProvider
import com.selravik.home.dto.response.ItemListResponseDTO
import com.selravik.transfer.api.TransferService
import com.selravik.transfer.dto.PhoneNumInfoDto
import com.selravik.user.ui.api.FamilyService
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO

/**
 * Data of the phone top-up pages: the family members (with their numbers), the carrier of the
 * typed number, the ad messages and the discount images. Failures publish null.
 */
class PhoneTransferViewModel : BaseViewModel() {

    val familyMembers: MutableLiveData<List<FamilyMemberInfoResponseDTO>?> by lazy { MutableLiveData<List<FamilyMemberInfoResponseDTO>?>() }

    val phoneNumInfo: MutableLiveData<PhoneNumInfoDto?> by lazy { MutableLiveData<PhoneNumInfoDto?>() }

    /**
     * AD_CONFIG entries; the page reads the Redpackage_Ad one.
     */
    val ad: MutableLiveData<List<ItemListResponseDTO>?> by lazy { MutableLiveData<List<ItemListResponseDTO>?>() }

    /**
     * The discount config; its first entry's value is a JSON list of images with routers.
     */
    val discountConfig: MutableLiveData<List<ItemListResponseDTO>?> by lazy { MutableLiveData<List<ItemListResponseDTO>?>() }

    fun getFamilyMemberList(): LiveData<List<FamilyMemberInfoResponseDTO>?> = familyMembers

    fun loadFamilyMembers() {
        viewModelScope.safeLaunch {
            tryBlock {
                familyMembers.value = ApiServiceProvider.getService(FamilyService::class.java)
                    .getFamilyData().requireSuccessData()
            }
            catchBlock(true) {
                familyMembers.value = null
            }
        }
    }

    /**
     * A failed lookup publishes null, which hides the carrier label.
     */
    fun queryPhoneNumInfo(mobile: String) {
        viewModelScope.safeLaunch {
            tryBlock {
                phoneNumInfo.value = ApiServiceProvider.getService(TransferService::class.java)
                    .queryPhoneNumInfo(mobile).requireSuccessData()
            }
            catchBlock(false) {
                phoneNumInfo.value = null
            }
        }
    }

    fun loadAd() {
        viewModelScope.safeLaunch {
            tryBlock {
                ad.value = ConfigRepository().getConfig("AD_CONFIG")
            }
            catchBlock(false) {
                ad.value = null
            }
        }
    }

    fun loadDiscount() {
        viewModelScope.safeLaunch {
            tryBlock {
                discountConfig.value = ConfigRepository().getConfig("MOBILE_RECHARGE_DISCOUNT")
            }
            catchBlock(false) {
                discountConfig.value = null
            }
        }
    }
}
