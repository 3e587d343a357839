/*
 * Loads the promo templates for one promo type through the repository inside viewModelScope and
 * puts the result in a LiveData that the UI observes.
 */
package com.selravik.group.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.dto.response.PromoTemplateDTO
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.safeLaunch
import com.selravik.group.PromoTemplateRepository

class PromoTemplatesVM : BaseViewModel() {
    val templates by lazy {
        MutableLiveData<List<PromoTemplateDTO>>()
    }

    fun getPromoTemplates(promoType: Int)= viewModelScope.safeLaunch {
        setTryBlock {
            templates.value = PromoTemplateRepository().getPromoTemplates(promoType)
        }
        setCatchBlock(false) {
            // When the load fails, observers get null rather than the previous list, so they must
            // handle a null value.
            templates.value = null
        }
    }
}
