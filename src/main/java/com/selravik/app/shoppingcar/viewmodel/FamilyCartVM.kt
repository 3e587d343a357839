/*
 * Sends an add-to-cart request for a single SKU and exposes the server's resulting cart entry as
 * LiveData. The request passes through HGResultHelper's result handling and RxSchedulersHelper's
 * scheduling before an HGDefaultObserver receives it. When the request starts, the subscription is
 * registered with the inherited compositeDisposable and a loading state is shown.
 */
package com.selravik.app.shoppingcar.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.shoppingcar.api.ShoppingCarService
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.config.ApiServiceProvider
import io.reactivex.disposables.Disposable

class FamilyCartVM : BaseViewModel() {

    /**
     * Created on first use, so the service lookup happens only when addCart first runs.
     */
    private val shoppingCarService: ShoppingCarService by lazy {
        ApiServiceProvider.getService(ShoppingCarService::class.java)
    }

    val addCartResponse by lazy {
        MutableLiveData<ShoppingCarDto>()
    }

    /**
     * Adds one unit of skuId for the current delivery address's regionIds and publishes a
     * successful result to addCartResponse.
     */
    fun addCart(skuId: Long) {
        shoppingCarService.addToCart(
                BaseApplication.getInstance().applicationComponent.userManager.deliveryAddress.regionIds,
                1,
                skuId,
                null)
                .compose(HGResultHelper.handleHGResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(object : HGDefaultObserver<ShoppingCarDto>() {

                    // Only delegates to the superclass, so a failed request leaves addCartResponse
                    // unchanged and its observers are not notified.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept in the inherited disposable field and also added to
                        // compositeDisposable, so a later call overwrites the field while every
                        // subscription stays tracked.
                        disposable = d
                        showLoading()
                        compositeDisposable.add(d)
                    }

                    override fun onNext(shoppingCarDto: ShoppingCarDto) {
                        // Setting value must happen on the main thread, so this relies on the
                        // scheduler applied above to deliver results there.
                        addCartResponse.value = shoppingCarDto
                    }
                })
    }
}
