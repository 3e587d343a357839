/*
 * Keeps the settlement pre-order response in a LiveData, created lazily on first access, for
 * observers.
 */
package com.selravik.app.settlement.vm

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.settlement.dto.response.BuyPreOrderDTO

class SettlementViewModel: BaseViewModel() {
   val buyPreOrderDTO by lazy {
     MutableLiveData<BuyPreOrderDTO>()
   }
}
