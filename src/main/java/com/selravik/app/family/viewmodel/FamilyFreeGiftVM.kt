/*
 * Loads the family gift page configuration from the item-list service and publishes the header
 * image and background values as one PageConfigVO through LiveData.
 */
package com.selravik.app.family.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.api.ConfigService
import com.selravik.app.family.vo.PageConfigVO
import com.selravik.config.ApiServiceProvider

class FamilyFreeGiftVM : BaseViewModel() {
    /**
     * The LiveData is created on first access of pageConfigVO, so observers and getPageConfig
     * share the same instance.
     */
    private val _pageConfigVO: Lazy<MutableLiveData<PageConfigVO>> =
        lazy { MutableLiveData<PageConfigVO>() }
    val pageConfigVO: MutableLiveData<PageConfigVO> by _pageConfigVO

    fun getPageConfig() {
        viewModelScope.safeLaunch { val config = this
            config.onTry {
                val result = ApiServiceProvider.instance.getService(ConfigService::class.java)
                    .getItemList("FAMILY_PACKET_LIST")
                // The response must be non-null and pass this check before its data is read.
                result!!.requireSuccessPage()
                var backCover: String? = null
                var backgroundPic: String? = null
                // Codes other than the two expected ones are ignored. If a code repeats, the last
                // value wins. A missing code leaves its field null, so a list with only the header
                // yields PageConfigVO(header, null).
                result.data?.forEach { dto ->
                    if ("FAMILY_PACKET_HEADER" == dto.code) {
                        backCover = dto.value
                    }
                    if ("FAMILY_PACKET_BG" == dto.code) {
                        backgroundPic = dto.value
                    }
                }
                // The value is set directly, which LiveData allows only on the main thread.
                pageConfigVO.value =
                    PageConfigVO(
                        backCover,
                        backgroundPic
                    )
            }
        }
    }
}
