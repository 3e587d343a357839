/*
 * Shows one family member per row: a rounded avatar, the nickname, an identity label, an owner
 * tag, and an identity color that depends on whether the row is the current user. The identity
 * label is registered as a child click target, so taps on it reach the adapter's item-child click
 * listener rather than the row click.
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
import com.selravik.commonlib.utils.StringUtils

class FamilyListAdapter : BaseQuickAdapter<FamilyMemberInfoResponseDTO, BaseViewHolder>(R.layout.item_family_layout) {
    override fun convert(holder: BaseViewHolder, item: FamilyMemberInfoResponseDTO?) {
        val familyIdentity = holder.getView<TextView>(R.id.itemFamilyIdentity)
        val itemHeader = holder.getView<View>(R.id.itemFamilyHeader)
        // A null avatar URL is passed on as an empty string. The non-null assertion on item throws
        // if a null member is bound.
        val imgUrl = item!!.headImgUrl ?: ""
        ImageLoaderOptions.Builder(itemHeader, imgUrl)
                .enableRoundCorners()
                .setPlaceholder(R.drawable.placeholder)
                .build().also { HGImageLoaderManager.load(it) }
        holder.setText(R.id.itemFamilyName, item.userNick)
        // The else branch clears the label, so a reused row never shows a previous member's
        // identity.
        if (!StringUtils.isNullOrNullString(item.identity)) {
            holder.setText(R.id.itemFamilyIdentity, item.identity)
        } else {
            holder.setText(R.id.itemFamilyIdentity, "")
        }
        if (item.master) {
            holder.getView<ImageView>(R.id.itemFamilyTag).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.itemFamilyTag).visibility = View.GONE
        }
        // The current user's identity is grey. Everyone else's identity uses the accent color.
        if (item.myself) {
            familyIdentity.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
        } else {
            familyIdentity.setTextColor(ContextCompat.getColor(mContext, R.color.color_EFA903))
        }
        holder.addOnClickListener(R.id.itemFamilyIdentity)
    }
}
