/*
 * Loads each family member's head image into a round-cornered avatar view, with the default avatar
 * drawable set as placeholder.
 */
package com.selravik.vip.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions

class FamilyVipAdapter : BaseQuickAdapter<FamilyMemberInfoResponseDTO, BaseViewHolder>(R.layout.item_family_header){
    override fun convert(helper: BaseViewHolder, item: FamilyMemberInfoResponseDTO?) {
        val itemFamilyIv = helper.getView<View>(R.id.itemFamilyIv)

        // The item is forced non-null, so a null list entry throws here; a null headImgUrl is
        // passed as an empty string.
        HGImageLoaderManager.load(ImageLoaderOptions.Builder(itemFamilyIv, item!!.headImgUrl?:"").enableRoundCorners().setPlaceholder(R.drawable.avatar_default).build())
    }
}
