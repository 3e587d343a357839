/*
 * Holds LiveData for piece-together pages, promo SPU pages and shopping-cart data.
 * queryPieceTogether sends one page request through a lazily built Retrofit service and passes it
 * through HGPageResultTransformer and IoMainTransformer. It then stops the refresh layout's
 * refresh and load-more indicators and publishes the page. spuDTO is filled by
 * QueryPromoSpuObserver rather than by this class.
 */
package com.selravik.coudan.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.shoppingcar.dto.response.ShoppingCarDto
import com.selravik.common.SpuDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGPageResultTransformer
import com.selravik.commonlib.utils.IoMainTransformer
import com.selravik.config.ApiServiceProvider
import com.selravik.coudan.api.GetTogetherService
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class GetTogetherVM : BaseViewModel() {

    /**
     * Private, but its getter returns the mutable instance, so callers can still set values.
     */
    private val pieceTogetherData: MutableLiveData<HGPageBaseDTO<PoolInfoResponseDTO>> by lazy {
        MutableLiveData<HGPageBaseDTO<PoolInfoResponseDTO>>()
    }

    /**
     * Created by ApiServiceProvider on first access, so no service is built until a query runs.
     */
    private val getTogetherService: GetTogetherService by lazy {
        ApiServiceProvider.getService(GetTogetherService::class.java)
    }

    val shoppingCarDto: MutableLiveData<ShoppingCarDto> by lazy {
        MutableLiveData<ShoppingCarDto>()
    }

    /**
     * Written by QueryPromoSpuObserver.onSuccess.
     */
    val spuDTO: MutableLiveData<HGPageBaseDTO<SpuDTO>> by lazy {
        MutableLiveData<HGPageBaseDTO<SpuDTO>>()
    }

    fun getPieceTogetherLiveData(): MutableLiveData<HGPageBaseDTO<PoolInfoResponseDTO>> {
        return pieceTogetherData
    }

    /**
     * The result goes to getPieceTogetherLiveData(), not spuDTO. The refresh layout gets the same
     * finishRefresh() and finishLoadMore() calls whether the request succeeds or fails.
     */
    fun queryPieceTogether(refresh: SmartRefreshLayout, page: Long, size: Long) {
        // Each call starts a new subscription and does not cancel earlier ones.
        val disposable = getTogetherService.queryPieceTogetherSpu(page, size)
            .compose(HGPageResultTransformer())
            .compose(IoMainTransformer())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<PoolInfoResponseDTO>>() {
                override fun onError(t: Throwable) {
                    // Both finish calls run because this method gets no flag saying whether a
                    // pull-to-refresh or a load-more started the request.
                    super.onError(t)
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }

                // The layout is updated before the LiveData, so observers of the new page see it
                // only after finishRefresh() and finishLoadMore() have run.
                override fun onSuccess(t: HGPageBaseDTO<PoolInfoResponseDTO>) {
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                    pieceTogetherData.value = t
                }
            })
        // The subscription is held in BaseViewModel's compositeDisposable with this model's other
        // requests.
        compositeDisposable.add(disposable)
    }
}
