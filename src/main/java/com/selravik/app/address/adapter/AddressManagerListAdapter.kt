/*
 * Binds each AddressDTO into an address-list row. A spannable string is built from an optional
 * "默认" badge span, an optional "全家可见" badge span and then the address text. The checkbox shows
 * whether the address is the default, and the edit/delete block is shown or hidden by owner type.
 * The view holder registers the row's child clicks, so the adapter's child-click listener handles
 * them.
 */
package com.selravik.app.address.adapter

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.address.dto.AddressDTO
import com.selravik.commonlib.view.TextViewUtils

class AddressManagerListAdapter : BaseQuickAdapter<AddressDTO, AddressManagerListAdapter.AddressItemVH>(R.layout.item_address_manager_list) {

    /**
     * item is force-unwrapped below, so a null item throws; the spannable is built in the order
     * default badge, share badge, address name, so each span offset depends on what was appended
     * before it.
     */
    public override fun convert(helper: AddressItemVH, item: AddressDTO?) {
        val addressTxt = helper.getView<TextView>(R.id.addressDetailedTxt)
        val ssb = SpannableStringBuilder()
        if (item!!.isIsDefault() == true) {
            // 设置是否有"默认"
            ssb.append("默认")
            // The span covers offsets 0 to 2, exactly the two characters of "默认", since it is the
            // first text in the builder.
            ssb.setSpan(
                TextViewUtils.createTextImageSpan(
                    mContext, "默认", R.drawable.shape_gradient_red_radius2,
                    R.color.colorFFFFFF, 10
                ), 0, 2, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE
            )
            ssb.append("  ")
            // 默认地址：勾选且不可点击
            helper.checkBox.isChecked = true
            // The default row's checkbox is made unclickable so it cannot be unchecked through the
            // row; the other branch resets both flags because recycled views keep earlier state.
            helper.checkBox.isClickable=false
        }else{
            addressTxt.text=item.showName
            helper.checkBox.isChecked = false
            helper.checkBox.isClickable=true
        }

        if (item.getShareAddress()) {
            // 设置是否分享
            val shareStart = ssb.length
            ssb.append("全家可见")
            // End is start plus the four characters of "全家可见"; e.g. after the default badge and
            // its two spaces the start is 4, so the span runs from 4 to 8.
            val shareEnd = shareStart + 4
            ssb.setSpan(
                TextViewUtils.createTextImageSpan(
                    mContext, "全家可见", R.drawable.shape_gradient_address_radius2,
                    R.color.colorFFFFFF, 10
                ), shareStart, shareEnd, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE
            )
            ssb.append("  ")
        }

        // Rows whose owner type is "USER" (the user's own) show the update/delete block.
        if ("USER" == item.getOwnerType()) {
            // 设置 功能块 显示隐藏 update delete
            helper.setGone(R.id.addressListFunRoot, true)
        } else {
            // Both branches set visibility because a recycled row may still carry the state of a
            // previous item.
            helper.setGone(R.id.addressListFunRoot, false)
        }

        ssb.append(item.getShowName())
        // Assigning the builder here replaces any text set earlier in this call.
        addressTxt.text = ssb
        helper.setText(R.id.addressListNameTxt, item.getConsignee())
        helper.setText(R.id.addressListPhoneTxt, item.getMobile())
    }

    class AddressItemVH(view: View) : BaseViewHolder(view) {

        val checkBox: CheckBox = view.findViewById(R.id.addressItemCb)

        init {
            // Registered ids go to the adapter's child-click listener, which must tell the
            // checkbox, update and delete clicks apart by view id.
            addOnClickListener(R.id.addressItemCb)
            addOnClickListener(R.id.addressUpdateTxt)
            addOnClickListener(R.id.addressDeleteTxt)
        }
    }
}
