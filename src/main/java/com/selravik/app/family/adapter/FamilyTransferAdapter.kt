/*
 * Binds one member row in the transfer list: avatar, nickname, identity and phone number. Whether
 * a phone number exists decides both the phone text color and whether the arrow shows. Null text
 * fields fall back to empty strings.
 */
package com.selravik.app.family.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions

class FamilyTransferAdapter : BaseQuickAdapter<FamilyMemberInfoResponseDTO, BaseViewHolder>(R.layout.item_layout_family_transfer) {
    override fun convert(holder: BaseViewHolder, item: FamilyMemberInfoResponseDTO?) {
        val itemProgeIdentity = holder.getView<TextView>(R.id.itemFamilyTransferIdentity)
        val itemTransferArrowIv = holder.getView<ImageView>(R.id.itemFamilyTransferArrow)
        val itemTransferPhone = holder.getView<TextView>(R.id.itemFamilyTransferPhone)
        // A null item binds nothing, so the row keeps whatever a previous binding left in it.
        item?.let {
            val itemFamilyTransferHeader = holder.getView<View>(R.id.itemFamilyTransferHeader)
            val imgUrl = item.headImgUrl ?: ""
            ImageLoaderOptions.Builder(itemFamilyTransferHeader, imgUrl)
                    .enableRoundCorners()
                    .setPlaceholder(R.drawable.placeholder)
                    .build().also { HGImageLoaderManager.load(it) }
            holder.setText(R.id.itemFamilyTransferName, item.userNick ?: "")

            itemProgeIdentity.text = item.identity ?: ""


            // Null and empty both count as no phone: the arrow is hidden and the text is cleared
            // and tinted grey. Otherwise the number is shown in dark text with the arrow visible.
            if (item.mobile.isNullOrEmpty()) {
                itemTransferArrowIv.visibility = View.GONE
                itemTransferPhone.text = ""
                itemTransferPhone.setTextColor(ContextCompat.getColor(mContext, R.color.color_bbbbbb))
            } else {
                itemTransferArrowIv.visibility = View.VISIBLE
                itemTransferPhone.text = item.mobile
                itemTransferPhone.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            }
        }

    }
}
