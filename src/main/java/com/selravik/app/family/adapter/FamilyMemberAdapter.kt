/*
 * Fills each row's image view with a member's avatar, loaded through the shared image loader with
 * rounded corners and the default avatar as placeholder. No other member field is bound.
 */
package com.selravik.app.family.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO

class FamilyMemberAdapter : BaseQuickAdapter<FamilyMemberInfoResponseDTO, BaseViewHolder>(R.layout.item_family_header_member) {

    override fun convert(holder: BaseViewHolder, item: FamilyMemberInfoResponseDTO?) {
        val memberImg = holder.getView<View>(R.id.itemFamilyIv)
        // Unlike the other member lists, headImgUrl is passed without a null fallback. A null item
        // throws at the assertion.
        ImageLoaderOptions.Builder(memberImg, item!!.headImgUrl)
                .enableRoundCorners()
                .setPlaceholder(R.drawable.avatar_default)
                .build().also {
                    HGImageLoaderManager.load(it)
                }

    }
}
