/*
 * Loads one product's detail and publishes it through a LiveData that is created on first access.
 * getProductDetail runs the suspend service call inside safeLaunch's try block, passing the region
 * ids of the user's delivery address. It then sets the unwrapped success data, or null from the
 * catch block.
 */
package com.selravik.app.comm

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessData
import com.selravik.extensions.safeLaunch
import com.selravik.commonlib.BaseApplication
import com.selravik.config.ApiServiceProvider
import com.selravik.productdetail.api.ProductDetailService
import com.selravik.productdetail.dto.response.ProductDetailResponseDTO

class SkuInfoViewModel : BaseViewModel() {

    val detailResponse by lazy {
        MutableLiveData<ProductDetailResponseDTO.SpuBean>()
    }

    @SuppressLint("CheckResult")
    fun getProductDetail(spuId: Long, groupId: String?) {

        val work = ApiServiceProvider.instance.getService(ProductDetailService::class.java)
        viewModelScope.safeLaunch {
            setTryBlock {
                val response =
                    work.fetchSpuDetail(
                        spuId,
                        groupId,
                        deliveryAddress
                    )
                detailResponse.value = response.requireSuccessData()
            }

            setCatchBlock(true) {
                // Observers get null instead of keeping a stale value when the request or the
                // unwrapping fails.
                detailResponse.value = null
            }
        }
    }

    /**
     * Read again on each access, so every request uses the current delivery address.
     */
    val deliveryAddress: String
        get() = BaseApplication.getInstance().applicationComponent.userManager.deliveryAddress.regionIds
}
