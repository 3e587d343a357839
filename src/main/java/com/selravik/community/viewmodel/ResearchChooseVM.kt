/*
 * Loads the researcher's bound product information from ArticleService and publishes it through
 * bindSpuData.
 */
package com.selravik.community.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.community.api.ArticleService
import com.selravik.community.dto.ResearcherSpuDTO
import com.selravik.config.ApiServiceProvider

class ResearchChooseVM : BaseViewModel() {
    // 使用 LiveData 暴露绑定的商品数据
    val bindSpuData: MutableLiveData<ResearcherSpuDTO> by lazy { MutableLiveData<ResearcherSpuDTO>() }

    fun loadBindSpuData() {
        viewModelScope.safeLaunch {
            setTryBlock {
                val data = ApiServiceProvider.getService(ArticleService::class.java).getResearcherSpuInfo().requireSuccessData()
                bindSpuData.value = data
            }
            setCatchBlock(true) {
                // Failure is signalled by posting null, so observers must treat a null value as a
                // failed load.
                bindSpuData.value = null
            }
        }
    }
}
