/*
 * Binds each VipRightsDTO.Value into a rights row. Its image is loaded with Glide using one
 * placeholder and error drawable, and its text and value go into two labels. Null items are
 * skipped.
 */
package com.selravik.member.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.member.dto.response.VipRightsDTO

class VipRightsAdapter : BaseQuickAdapter<VipRightsDTO.Value, BaseViewHolder>(R.layout.item_open_member_rights, null) {

    /**
     * Built once and reused for every row.
     */
    private val options = RequestOptions()
        .placeholder(R.drawable.ic_month_gift)
        .error(R.drawable.ic_month_gift)

    override fun convert(helper: BaseViewHolder, value: VipRightsDTO.Value?) {
        value ?: return
        val gift = helper.getView<ImageView>(R.id.iv_gift)
        Glide.with(mContext).load(value.img ?: "").apply(options).into(gift)
        helper.setText(R.id.tv_gift_name, value.text)
        helper.setText(R.id.tv_gift_count, value.value)
    }
}
