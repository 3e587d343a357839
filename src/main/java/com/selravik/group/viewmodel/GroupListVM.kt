/*
 * Loads one page of group-buy promotions through GroupBuyService on an IO thread and publishes it
 * to listResponse on the main thread. Each call starts a new request, and its subscription joins
 * compositeDisposable from BaseViewModel. A failed request sets listResponse to null, so observers
 * must read null as the failure case, not as an empty page.
 */
package com.selravik.group.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.config.ApiServiceProvider
import com.selravik.group.api.GroupBuyService
import com.selravik.group.dto.GroupPromoResponseDTO
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class GroupListVM : BaseViewModel() {

    val pageSize = 20

    private val mGroupBuyService by lazy { ApiServiceProvider.getService(GroupBuyService::class.java) }

    val listResponse by lazy { MutableLiveData<HGPageBaseDTO<GroupPromoResponseDTO>>() }

    fun loadGroupList(promoType: Int, pageNo: Int) {
        // -1 queries without a promotion type filter
        mGroupBuyService.fetchGroupBuySpuPage(if (promoType == -1) null else promoType, pageNo, pageSize, null, null)
            .compose(HGResultHelper.handlePageResult())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HGDefaultObserver<HGPageBaseDTO<GroupPromoResponseDTO>>() {
                // Runs the base observer's error handling first, then posts null to listResponse
                // as the failure signal.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    listResponse.value = null
                }

                // The subscription is stored and added to compositeDisposable after loading is shown,
                // ahead of any result.
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    showLoading()
                    compositeDisposable.add(d)
                }

                // Each page replaces the previous value instead of being appended, so observers
                // see only the latest page and must merge pages themselves.
                override fun onNext(t: HGPageBaseDTO<GroupPromoResponseDTO>) {
                    listResponse.value = t
                }
            })
    }
}
