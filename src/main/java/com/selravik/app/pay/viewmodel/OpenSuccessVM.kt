/*
 * Loads one page of recommended SPU items from HomeService and publishes it through recommendData
 * for the screen to observe. On success the fetched page is posted. On failure the value is set to
 * null, so observers must treat null as a failed load rather than an empty page.
 */
package com.selravik.app.pay.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.common.SpuDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.home.api.HomeService

class OpenSuccessVM : BaseViewModel() {

    val recommendData: MutableLiveData<HGPageBaseDTO<SpuDTO>?> by lazy { MutableLiveData() }

    fun loadRecommendData(page: Int) {
        viewModelScope.safeLaunch {
            setTryBlock {
                val service = ApiServiceProvider.getService(HomeService::class.java)
                // The query arguments are fixed except the page, which is widened to Long; the
                // page size is 20.
                val recommendDTO = service.querySpuPage(
                    "1",
                    null,
                    "2",
                    page.toLong(),
                    20,
                    false
                )
                // The response is checked before it is assigned, so a page that fails this check
                // never reaches recommendData.
                recommendDTO.requireSuccessPage()
                recommendData.value = recommendDTO
            }
            setCatchBlock(true) {
                recommendData.value = null
            }
        }
    }
}
