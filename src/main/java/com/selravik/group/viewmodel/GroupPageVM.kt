/*
 * Builds the group-buy page view object by requesting the "GROUPBUY" config list and the promotion
 * templates for type 7 at the same time inside viewModelScope. Config entries are matched by code
 * to fill four optional display values, and the combined result is posted to groupPageData once
 * both requests finish. A config failure leaves all four values null, but a template failure is
 * not caught in doOnLaunch.
 */
package com.selravik.group.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravik.extensions.safeLaunch
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.repository.ConfigRepository
import com.selravik.group.GroupPageVO
import com.selravik.group.PromoTemplateRepository
import com.selravik.home.dto.response.ItemListResponseDTO
import kotlinx.coroutines.async

class GroupPageVM : BaseViewModel() {

    val groupPageData by lazy { MutableLiveData<GroupPageVO>() }

    fun getGroupPage() {
        val promoType = 7
        viewModelScope.safeLaunch {
            doOnLaunch {
                // Page configuration failures fall back to defaults
                val configResult = async {
                    try {
                        ConfigRepository().getConfig("GROUPBUY")
                    } catch (e: Exception) {
                        null
                    }
                }
                // Started before the config result is awaited, so both requests run at the same
                // time instead of one after the other.
                val templateResult = async { PromoTemplateRepository().getPromoTemplates(promoType) }
                val configList: List<ItemListResponseDTO>? = configResult.await()
                var headImg: String? = null
                var bgColor: String? = null
                var sectionBgColor: String? = null
                var sectionTitleColor: String? = null
                // Codes that match nothing are ignored, a repeated code keeps the last entry's
                // value, and a null list leaves all four values null.
                configList?.forEach { item ->
                    if ("GroupBuyHeadImg" == item.code) {
                        headImg = item.value
                    }
                    if ("GroupBuyBgcolor" == item.code) {
                        bgColor = item.value
                    }
                    if ("GroupBuySectionBgColor" == item.code) {
                        sectionBgColor = item.value
                    }
                    if ("GroupBuySetionTitleColor" == item.code) {
                        sectionTitleColor = item.value
                    }
                }
                // templateResult is awaited only here; if that request threw, the exception
                // surfaces at this await and groupPageData is not updated.
                groupPageData.value = GroupPageVO(
                    headImg,
                    bgColor,
                    sectionBgColor,
                    sectionTitleColor,
                    templateResult.await()
                )
            }
            doOnError(true) { }
        }
    }
}
