/*
 * Loads the configuration items for a group through ConfigRepository inside viewModelScope and
 * exposes the list as LiveData. The list is set to null when the load fails.
 */
package com.selravik.app.comm.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.repository.ConfigRepository
import com.selravik.home.dto.response.ItemListResponseDTO

public class ConfigVM : BaseViewModel() {

    /**
     * 指标
     */
    public val itemListResponseDTO: MutableLiveData<List<ItemListResponseDTO>> by lazy { MutableLiveData<List<ItemListResponseDTO>>() }

    public fun getConfig(group: String) {
        viewModelScope.safeLaunch {
            tryBlock {
                // A new ConfigRepository is made for each call. The suspend result is assigned on
                // the coroutine's dispatcher.
                itemListResponseDTO.value = ConfigRepository().getConfig(group)
            }
            catchBlock(true) {
                // Failure clears the list to null, so observers must treat null as a failed load,
                // not an empty one.
                itemListResponseDTO.value = null
            }
        }
    }

}
