/*
 * ViewModel that fetches a BaseInfoDto for a source type and id and publishes it through LiveData.
 */
package com.selravik.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.common.api.BaseInfoService
import com.selravik.config.ApiServiceProvider

class BaseInfoVM : BaseViewModel() {
    private val baseInfoService = ApiServiceProvider.instance.getService<BaseInfoService>(BaseInfoService::class.java)
    /**
     * Created lazily on first access, then shared by every queryBaseInfo call.
     */
    val baseInfo by lazy { MutableLiveData<BaseInfoDto>() }

    fun queryBaseInfo(sourceType: String, id: String) {
        viewModelScope.safeLaunch {
            tryBlock {
                baseInfo.value = baseInfoService.queryBaseInfo(sourceType, id).requireSuccessData()
            }
            // On the catch path the value becomes null, so observers must handle null as well as
            // data.
            catchBlock(true) {
                baseInfo.value = null
            }
        }
    }
}
