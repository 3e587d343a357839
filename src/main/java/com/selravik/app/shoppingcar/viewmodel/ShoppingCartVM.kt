/*
 * Loads the cart list for the user's current delivery regions and publishes it through
 * familyCartResponse. The request passes through the HGResultHelper and RxSchedulersHelper
 * transformers. An HGDefaultObserver then tracks the subscription in compositeDisposable, shows
 * loading on subscribe, and writes either the list or null.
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

/**
 * 购物车ViewModel
 */
class ShoppingCartVM : BaseViewModel() {

    private val shoppingCarService: ShoppingCarService by lazy {
        ApiServiceProvider.getService(ShoppingCarService::class.java)
    }

    /**
     * Nullable so that observers can tell a failed load (null) apart from an empty list returned
     * by the server.
     */
    val familyCartResponse by lazy {
        MutableLiveData<MutableList<ShoppingCarDto>?>()
    }

    /**
     * Fetches the cart for the current delivery address's regionIds and publishes the list to
     * familyCartResponse.
     */
    fun loadCartList() {
        shoppingCarService.fetchFamilyCart(BaseApplication.getInstance().applicationComponent.userManager.deliveryAddress.regionIds)
            .compose(HGResultHelper.handleHGResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .subscribe(object : HGDefaultObserver<MutableList<ShoppingCarDto>>() {

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Runs after the superclass handling and sets null, so observers learn that
                    // the load failed instead of keeping the previous list.
                    familyCartResponse.value = null

                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    showLoading()
                    compositeDisposable.add(d)
                }

                override fun onNext(cartDatas: MutableList<ShoppingCarDto>) {
                    familyCartResponse.value = cartDatas
                }
            })

    }
}
