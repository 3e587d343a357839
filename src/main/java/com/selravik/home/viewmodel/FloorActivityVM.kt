/*
 * Exposes one observable, mutable holder of share data to whoever reads the view model.
 */
package com.selravik.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.home.dto.response.ShareInfoResponseDTO

class FloorActivityVM : BaseViewModel() {
    /**
     * Built lazily on first access; the pair's string and share info may each be null.
     */
    val shareInfo: MutableLiveData<Pair<String?, ShareInfoResponseDTO?>> by lazy {
        MutableLiveData<Pair<String?, ShareInfoResponseDTO?>>()
    }
}
