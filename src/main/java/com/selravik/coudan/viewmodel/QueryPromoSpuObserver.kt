/*
 * Ends a promo SPU page request. On success it stops the refresh and load-more indicators and sets
 * viewModel.spuDTO. On error it stops both indicators. Both lateinit fields must be assigned
 * before a result arrives, otherwise Kotlin throws on access.
 */
package com.selravik.coudan.viewmodel

import com.selravik.common.SpuDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class QueryPromoSpuObserver : HGDefaultObserver<HGPageBaseDTO<SpuDTO>>() {
    lateinit var viewModel: GetTogetherVM
    lateinit var refreshLayout: SmartRefreshLayout

    override fun onError(t: Throwable) {
        super.onError(t)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onSuccess(t: HGPageBaseDTO<SpuDTO>) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        viewModel.spuDTO.value = t
    }
}
