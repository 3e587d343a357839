/*
 * Fetches the list of seckill promotions from the remote service and publishes it through LiveData
 * for the UI to observe. loadSecKillPromo runs the request on the IO scheduler, unwraps the result
 * with HGResultHelper and delivers it on the main thread, where onSuccess stores the list. When
 * the subscription starts, it calls showLoading and adds the subscription to the base class's
 * compositeDisposable.
 */
package com.selravik.seckill.vm

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.config.ApiServiceProvider
import com.selravik.seckill.api.SecKillService
import com.selravik.seckill.dto.SecKillPromoDTO
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 秒杀ViewModel
 */
class SecKillViewModel : BaseViewModel() {

    /**
     * 秒杀服务
     */
    private val secKillService =
        ApiServiceProvider.getService(SecKillService::class.java)

    /**
     * Created on first access, whether by an observer or by onSuccess; each successful load
     * replaces the whole list.
     */
    val secKillPromoDTO: MutableLiveData<List<SecKillPromoDTO>> by lazy { MutableLiveData<List<SecKillPromoDTO>>() }

    /**
     * 获取秒杀活动
     */
    fun loadSecKillPromo() {
        // Each call starts a new independent request, so repeated calls can finish in any order,
        // and the last one to succeed wins.
        secKillService.getSeckillPromos()
                .compose(HGResultHelper.handleHGResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HGDefaultObserver<List<SecKillPromoDTO>>() {
                    override fun onSuccess(promoDTO: List<SecKillPromoDTO>) {
                        // Setting value directly rather than posting it is allowed here only
                        // because observeOn moved delivery to the main thread.
                        secKillPromoDTO.value = promoDTO
                    }

                    // The base onSubscribe runs first so the observer keeps its own handling of
                    // the disposable.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        showLoading()
                        // Registering the disposable means disposing the shared composite also
                        // cancels this request.
                        compositeDisposable.add(d)
                    }
                })
    }
}
