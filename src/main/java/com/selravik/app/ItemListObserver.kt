/*
 * Publishes each item-list page to the main view model and turns the page's entries into an invite
 * configuration that it saves as JSON in app preferences. onSubscribe hands the disposable to the
 * view model's CompositeDisposable, so clearing that container ends the request. onNext then runs
 * two steps in order: it sets the LiveData first, and only afterwards persists the settings.
 */
package com.selravik.app

import com.google.gson.Gson
import com.selravik.app.comm.sp.SPApi
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.config.InviteConfigVo
import com.selravik.home.dto.response.ItemListResponseDTO
import io.reactivex.disposables.Disposable

class ItemListObserver() : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {

    /**
     * Must be assigned before subscribing, or onSubscribe throws.
     */
    lateinit var viewModel: MainViewModel

    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        // The view model owns the request's lifetime, so disposing its composite cancels a load
        // that is still running.
        viewModel.compositeDisposable.add(d)
    }

    override fun onNext(t: HGPageBaseDTO<ItemListResponseDTO>) {
        // setValue throws off the main thread, so emissions must arrive there.
        viewModel.itemListResponseDTO.value = t
        // A fresh config is built for every emission. Codes missing from this page stay at the
        // InviteConfigVo defaults and replace any values stored before.
        val inviteConfigVo = InviteConfigVo()
        if (t.data != null) {
            if (!t.data.isEmpty()) {
                for (i in t.data.indices) {
                    // Codes must match exactly, and unknown codes are ignored. If a code appears
                    // twice, the later entry's value wins.
                    when (t.data[i].code) {
                        "InviteForMoneyText" -> {
                            inviteConfigVo.inviteForMoneyText = t.data[i].value
                        }
                        "InviteForMoneyImage" -> {
                            inviteConfigVo.inviteForMoneyImage = t.data[i].value
                        }
                        "AddFamilyImage" -> {
                            inviteConfigVo.addFamilyImage = t.data[i].value
                        }
                        "InviteRule" -> {
                            inviteConfigVo.inviteRule = t.data[i].value

                        }
                        "InviteHeadImage" -> {
                            inviteConfigVo.inviteHeadImage = t.data[i].value
                        }
                        "MineInviteImage" -> {
                            inviteConfigVo.mineInviteImage = t.data[i].value
                        }
                        "AddFamilyText" -> {
                            inviteConfigVo.addFamilyText = t.data[i].value

                        }
                    }
                }
                // Preferences are written only when data is non-null and non-empty, so an empty
                // page keeps the previously saved configuration.
                val gson = Gson()
                val strGson = gson.toJson(inviteConfigVo)
                val app = SPApi.getAppPrefs()
                app.inviteConfigs = strGson
            }
        }
    }
}
