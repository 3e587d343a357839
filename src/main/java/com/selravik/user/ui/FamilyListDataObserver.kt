/*
 * Handles a successful family-member page by loading it into the fragment's header adapter, then
 * deciding whether the add-member image is visible.
 */
package com.selravik.user.ui

import android.view.View
import android.widget.ImageView
import com.selravik.app.R
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO

class FamilyListDataObserver(val fragment: UserFragment) :
    HGDefaultObserver<HGPageBaseDTO<FamilyMemberInfoResponseDTO>>() {
    override fun onSuccess(familyMemberInfoResponseDTOHGPageBaseDTO: HGPageBaseDTO<FamilyMemberInfoResponseDTO>) {
        val dataList = familyMemberInfoResponseDTOHGPageBaseDTO.data
        // The new page replaces the adapter's data before the visibility check.
        fragment.familyHeaderAdapter!!.setNewData(dataList)
        val manager = fragment.userManager!!
        // Only a master user sees the add image, and only while the list holds fewer than four
        // members. For example, three members shows it and four hides it; non-masters never see
        // it.
        if (manager.user.master) {
            if (dataList.size >= 4) {
                fragment.requireView().findViewById<ImageView>(R.id.user_image_family_add)
                    .setVisibility(View.GONE)
            } else {
                fragment.requireView().findViewById<ImageView>(R.id.user_image_family_add)
                    .setVisibility(View.VISIBLE)
            }
        } else {
            fragment.requireView().findViewById<ImageView>(R.id.user_image_family_add)
                .setVisibility(View.GONE)
        }
    }
}
