/*
 * Binds each InviteRecordDTO into an invite row: a rounded avatar with a placeholder, the invited
 * user's nickname, and a state label and result label whose look depends on isOpen. Opened records
 * show the formatted amount as dark text with a plus sign. Unopened records show white text on the
 * themed rounded background. The result label is registered as a child click target, so the
 * hosting screen handles its taps through the adapter's child click listener.
 */
package com.selravik.member.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.member.dto.response.InviteRecordDTO

class InviteRecordAdapter : BaseQuickAdapter<InviteRecordDTO, BaseViewHolder>(R.layout.item_invite_recoder) {
    override fun convert(helper: BaseViewHolder, item: InviteRecordDTO) {
        val itemInviteRecordIv = helper.getView<View>(R.id.itemInviteRecordIv)
        val options = ImageLoaderOptions.Builder(itemInviteRecordIv, item.invitedHeadImgUrl ?: "")
            .setCornerDimension(6)
            .setPlaceholder(R.drawable.placeholder)
            .build()
        HGImageLoaderManager.load(options)
        helper.setText(R.id.itemInviteName, item.invitedUserNick?:"")
        val inviteState = helper.getView<TextView>(R.id.itemInviteState)
        val inviteResult = helper.getView<TextView>(R.id.itemInviteResult)
        if (item.isOpen) {
            inviteState.text = ""
            inviteState.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            val disPrice = MoneyUtil.formatAmount(item.amount)
            // The background is cleared because rows are recycled. A holder last bound to an
            // unopened record would otherwise keep the themed background.
            inviteResult.background = null
            inviteResult.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            inviteResult.text = "+${disPrice}"
        } else {
            inviteState.text = ""
            inviteState.setTextColor(ContextCompat.getColor(mContext, R.color.color_bbbbbb))
            inviteResult.setBackgroundResource(R.drawable.shape_theme_r15)
            inviteResult.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
            inviteResult.text = ""
        }
        helper.addOnClickListener(R.id.itemInviteResult)
    }
}
