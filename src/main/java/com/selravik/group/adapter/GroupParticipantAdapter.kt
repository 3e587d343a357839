/*
 * Binds each participant record of a group to an avatar slot. A record with no head image shows an
 * empty-seat icon. Otherwise the avatar is loaded with round corners, with the default avatar as
 * placeholder and error image. The initiator badge shows only when identity is 1, and null items
 * are skipped without touching the row.
 */
package com.selravik.group.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.group.dto.GroupRecord

class GroupParticipantAdapter :
    BaseQuickAdapter<GroupRecord, BaseViewHolder>(R.layout.item_group_participant) {

    override fun convert(helper: BaseViewHolder, item: GroupRecord?) {
        item ?: return
        val ivParticipant: ImageView =
            helper.getView(R.id.iv_participant)
        // Only null counts as an empty seat; an empty string still goes to the image loader and
        // falls back to the error image there.
        if (item.headImg == null) {
            ivParticipant.setImageResource(R.drawable.icon_empty_participant)
        } else {
            val options = ImageLoaderOptions.Builder(
                ivParticipant,
                item.headImg ?: ""
            )
                .enableRoundCorners()
                .setPlaceholder(R.drawable.avatar_default)
                .setErrorRes(R.drawable.avatar_default)
                .build()
            HGImageLoaderManager.load(options)
        }
        val ivInitiator: ImageView =
            helper.getView(R.id.iv_tag_initiator)
        // 发起人显示标签
        ivInitiator.setVisible(item.identity == 1)

    }

}
