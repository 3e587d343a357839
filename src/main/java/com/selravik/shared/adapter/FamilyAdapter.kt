/*
 * Binds family member entries into list rows: the checkbox mirrors each member's toOther flag, the
 * avatar loads with rounded corners and a default placeholder, and the label shows identity or
 * nickname plus a visibility suffix. A full bind runs convert, while a refresh carrying any
 * payload runs convertPayloads, which resets only the checkbox and leaves image and text as they
 * are.
 */
package com.selravik.shared.adapter

import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions

class FamilyAdapter : BaseQuickAdapter<FamilyMemberInfoResponseDTO, BaseViewHolder>(R.layout.item_shopping_cart_share_family, null) {

    override fun convert(helper: BaseViewHolder, item: FamilyMemberInfoResponseDTO?) {
        if (item == null) {
            return
        }
        val cbMember = helper.getView<CheckBox>(R.id.cb_family_member)
        cbMember.isChecked = item.toOther

        val ivMemberHeader = helper.getView<ImageView>(R.id.iv_member_header)
        //加载图片
        val options = ImageLoaderOptions.Builder(ivMemberHeader, item.headImgUrl.orEmpty()).enableRoundCorners().setPlaceholder(R.drawable.avatar_default).build()
        HGImageLoaderManager.load(options)

        // Identity wins whenever it is non-empty, e.g. identity empty and userNick "A" gives
        // "A可见".
        val displayText = if (item.identity.isNullOrEmpty()) {
            item.userNick
        } else {
            item.identity
        } + "可见"
        helper.setText(R.id.tv_member_name, displayText)
    }

    override fun convertPayloads(helper: BaseViewHolder, item: FamilyMemberInfoResponseDTO?, payloads: MutableList<Any>) {
        // With an empty payload list this method changes nothing.
        if (payloads.isNotEmpty()) {
            val cbMember = helper.getView<CheckBox>(R.id.cb_family_member)
            // A payload refresh assumes a non-null item, since the `!!` throws on null.
            cbMember.isChecked = item!!.toOther
        }
    }
}
