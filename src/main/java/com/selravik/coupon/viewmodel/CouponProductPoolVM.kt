/*
 * Loads one page of SPUs for an info id inside a viewModelScope coroutine and publishes it to a
 * LiveData, or publishes null when the request or its check fails.
 */
package com.selravik.coupon.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.common.SpuDTO
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.coroutines.CoroutineScopeConfig
import com.selravik.home.api.HomeService

class CouponProductPoolVM : BaseViewModel() {
    val productPoolData by lazy { MutableLiveData<HGPageBaseDTO<SpuDTO>>() }

    private val homeService = ApiServiceProvider.instance.getService(HomeService::class.java)

    fun loadSpuPage(infoId: Long, pageIndex: Int, pageSize: Int) {
        // 在 viewModelScope 中请求，出错时清空数据
        viewModelScope.safeLaunch { val config = this
            config.setTryBlock {
                // The id goes out as a string, after a fixed first argument of "7" and a null
                // second one. Because requireSuccessPage runs in also before the assignment, a
                // page it rejects never reaches the LiveData. Control then passes to the catch
                // block, which clears the data.
                productPoolData.value = homeService.querySpuPage(
                    "7",
                    null,
                    "$infoId",
                    pageIndex.toLong(), pageSize.toLong(), false
                )
                    .also { it.requireSuccessPage() }
            }
            config.setCatchBlock(true) {
                productPoolData.value = null
            }
        }
    }
}
