/*
 * Holds the order information for the order detail screen in a lazily created LiveData shared by
 * observers and callers.
 */
package com.selravik.app.order.vm

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.pay.dto.OrderInfoResponseDTO

/**
 * @类的介绍：订单详情页面页面vm
 */
class OrderDetailViewModel : BaseViewModel() {
    /**
     * 订单信息
     */
    val orderInfoResponse: MutableLiveData<OrderInfoResponseDTO> by lazy {
        MutableLiveData<OrderInfoResponseDTO>()
    }
}
