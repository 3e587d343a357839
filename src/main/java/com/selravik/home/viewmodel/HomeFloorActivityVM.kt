/*
 * Holds one LiveData carrying a String paired with a ShareInfoResponseDTO, created lazily on first
 * access so observers share one instance.
 */
package com.selravik.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.home.dto.response.ShareInfoResponseDTO

/**
 * Extends BaseViewModel with only this share stream.
 */
class HomeFloorActivityVM : BaseViewModel() {

    /**
     * 分享事件发送
     */
    val shareInfo: MutableLiveData<Pair<String, ShareInfoResponseDTO>> by lazy { MutableLiveData<Pair<String, ShareInfoResponseDTO>>() }

}
