/*
 * Fetches one page of family coupons through an Rx chain and hands the outcome to a single
 * LiveData: the page on success, null on failure. Observers must treat null as the failure signal.
 */
package com.selravik.coupon.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.config.ApiServiceProvider
import com.selravik.user.ui.api.FamilyService
import com.selravik.user.ui.api.dto.CouponResponseDTO

class CouponListVM : BaseViewModel() {

    val couponListResponse: MutableLiveData<HGPageBaseDTO<CouponResponseDTO>> by lazy { MutableLiveData<HGPageBaseDTO<CouponResponseDTO>>() }

    private val familyService = ApiServiceProvider.instance.getService(FamilyService::class.java)

    /**
     * Page size is fixed at 20 and the boolean argument is always false. The Int arguments are
     * widened to Long for the service call, so pageNum 3 is sent as 3L.
     */
    fun loadCoupons(pageNum: Int, cpnTmplType: Int, resultType: Long) {
        familyService.getFamilyCoupons(
            pageNum.toLong(),
            cpnTmplType.toLong(),
            resultType,
            false,
            20L
        )
            .compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<CouponResponseDTO>>() {
                override fun onSuccess(response: HGPageBaseDTO<CouponResponseDTO>) {
                    couponListResponse.setValue(response)
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    // Null is posted after the base error handling, so observers still receive an
                    // update for a failed request.
                    couponListResponse.setValue(null)
                }
            })
    }
}
