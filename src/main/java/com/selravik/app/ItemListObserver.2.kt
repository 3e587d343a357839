package com.selravik.app

import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.home.dto.response.ItemListResponseDTO
import io.reactivex.disposables.Disposable

class ItemListObserver : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {

    /**
     * Must be assigned before subscribing, or onSubscribe throws.
     */
    lateinit var viewModel: MainViewModel

    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        viewModel.disposables.add(d)
    }

    override fun onNext(dto: HGPageBaseDTO<ItemListResponseDTO>) {
        // setValue throws off the main thread, so emissions must arrive there.
        viewModel.itemListResponseDTO.value = dto
    }
}
