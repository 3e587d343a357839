/*
 * Fetches one page of promo SKUs for the gift list and publishes it through a LiveData that the
 * activity observes. loadGifts unwraps the paged result with HGResultHelper and applies schedulers
 * before subscribing. On subscribe it stores the subscription and shows loading. A page is posted
 * in onNext, and null is posted after the default error handling.
 */
package com.selravik.member

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.config.ApiServiceProvider
import com.selravik.vip.api.PromoService
import com.selravik.vip.dto.YearPackResponseDTO
import io.reactivex.disposables.Disposable

class NewGiftVM : BaseViewModel() {

    /**
     * It is created lazily on first access, and every getter call returns that same instance. The
     * type is nullable so that a failed load can post null.
     */
    private val giftsData by lazy {
        MutableLiveData<HGPageBaseDTO<YearPackResponseDTO>?>()
    }

    fun loadGifts(pageIndex: Int, pageSize: Int) {
        val promoService = ApiServiceProvider.getService(PromoService::class.java)
        // The first argument is the int 6 parsed from a fixed string. Only the first, fourth and
        // sixth arguments carry values, and the rest are null.
        promoService.queryPromoSku(Integer.parseInt("6"), null, null, pageIndex, null, pageSize)
            .compose(HGResultHelper.handlePageResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .subscribe(object : HGDefaultObserver<HGPageBaseDTO<YearPackResponseDTO>>() {

                override fun onSubscribe(b: Disposable) {
                    disposable = b
                    showLoading()
                    // disposable keeps only the latest request, while compositeDisposable keeps every one.
                    compositeDisposable.add(b)
                }

                override fun onError(e: Throwable) {
                    // The default observer's error handling runs first, and then null is posted,
                    // so the activity still receives a result for the failed page.
                    super.onError(e)
                    getGiftsLiveData().value = null
                }

                override fun onNext(t: HGPageBaseDTO<YearPackResponseDTO>) {
                    getGiftsLiveData().value = t
                }
            })
    }


    fun getGiftsLiveData() = giftsData

}
