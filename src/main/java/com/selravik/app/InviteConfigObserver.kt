/*
 * Builds one InviteConfigVo from a page of configuration items and saves it as JSON in the app
 * preferences under inviteConfigs. Each item's code chooses which field its value fills, and
 * LaunchActivity subscribes this observer to the "INVITATION_SHARE" request.
 */
package com.selravik.app

import com.google.gson.Gson
import com.selravik.app.comm.sp.SPApi
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.config.InviteConfigVo
import com.selravik.home.dto.response.ItemListResponseDTO

class InviteConfigObserver : HGDefaultObserver<HGPageBaseDTO<ItemListResponseDTO>>() {

    override fun onSuccess(pageDTO: HGPageBaseDTO<ItemListResponseDTO>) {
        val inviteConfigVo = InviteConfigVo()

        // On a null or empty list nothing is written, so whatever inviteConfigs already held stays
        // in place.
        if (pageDTO.data.isNullOrEmpty()) {
            return
        }

        // Codes other than the seven handled ones are skipped, and if a code repeats, the later
        // item's value overwrites the earlier one.
        for (i in pageDTO.data.indices) {
            val code = pageDTO.data[i].code
            when (code) {
                "InviteForMoneyText" -> inviteConfigVo.inviteForMoneyText = pageDTO.data[i].value
                "InviteForMoneyImage" -> inviteConfigVo.inviteForMoneyImage = pageDTO.data[i].value
                "AddFamilyImage" -> inviteConfigVo.addFamilyImage = pageDTO.data[i].value
                "InviteRule" -> inviteConfigVo.inviteRule = pageDTO.data[i].value
                "InviteHeadImage" -> inviteConfigVo.inviteHeadImage = pageDTO.data[i].value
                "MineInviteImage" -> inviteConfigVo.mineInviteImage = pageDTO.data[i].value
                "AddFamilyText" -> inviteConfigVo.addFamilyText = pageDTO.data[i].value
            }
        }

        // Fields whose code never arrived keep whatever InviteConfigVo gives them by default.
        val json = Gson().toJson(inviteConfigVo)
        SPApi.getAppPrefs().inviteConfigs = json
    }
}
