/*
 * Loads one page of a brand's products and publishes it through two lazily created LiveData
 * holders: the brand details, which are set only once, and each page's products with a flag for
 * the last page.
 */
package com.selravik.app.brand

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.requireSuccessPage
import com.selravik.extensions.safeLaunch
import com.selravik.app.brand.dto.BrandInfoDTO
import com.selravik.app.comm.BaseViewModel
import com.selravik.common.SpuDTO
import com.selravik.config.ApiServiceProvider
import com.selravik.productdetail.api.ProductService
import com.selravik.productdetail.dto.response.BrandSpuPageDTO

class BrandDetailVM : BaseViewModel() {

    /**
     * last copies the response's last-page flag, and spus may be null.
     */
    data class BrandPageVO(val last: Boolean, val spus: List<SpuDTO>?)

    private val productService = ApiServiceProvider.getService(ProductService::class.java)
    private val brandInfoLazy = lazy { MutableLiveData<BrandInfoDTO>() }
    private val brandProductListLazy = lazy { MutableLiveData<BrandPageVO>() }

    fun getBrandInfo(spuId: String?, brandId: String?, page: Int, pageSize: Int) {
        viewModelScope.safeLaunch {
            setTryBlock {
                val brandPageData = productService.fetchBrandSpuPage(spuId, brandId, page, pageSize)
                brandPageData.requireSuccessPage()
                // An empty or null data list posts nothing to either LiveData.
                if (brandPageData.data?.isNotEmpty() == true) {
                    val brandInfoAndProduct = brandPageData.data?.get(0) as BrandSpuPageDTO
                    // Brand info is only filled in from the first loaded page
                    if (brandInfo.value == null) {
                        // brandSkuNum is copied onto the brand, or set to 0 when absent, before
                        // the brand is published.
                        brandInfoAndProduct.brand?.brandSkuNum = brandInfoAndProduct.brandSkuNum?.toInt() ?: 0
                        brandInfo.value = brandInfoAndProduct.brand
                    }
                    val isLast = brandPageData.last
                    brandProductList.value = BrandPageVO(isLast, brandInfoAndProduct.spus)
                }
            }
            // On failure the product LiveData becomes null, which observers can tell apart from a
            // page with no spus.
            setCatchBlock(true) {
                brandProductList.value = null
            }
        }
    }

    val brandInfo by brandInfoLazy
    val brandProductList by brandProductListLazy
}
