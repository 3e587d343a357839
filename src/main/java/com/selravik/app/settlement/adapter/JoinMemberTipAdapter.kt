/*
 * Fills one discount row with the item's name, its hint in parentheses and its amount formatted
 * with a 元 suffix. A null item or null fields yield empty text.
 */
package com.selravik.app.settlement.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.settlement.dto.response.DiscountItemsDTO
import com.selravik.commonlib.utils.MoneyUtil

class JoinMemberTipAdapter : BaseQuickAdapter<DiscountItemsDTO, BaseViewHolder>(
    R.layout.item_join_member_tip
) {
    override fun convert(helper: BaseViewHolder, item: DiscountItemsDTO?) {
        val name = item?.name ?: ""
        helper.setText(R.id.settlementPopName, name)
        helper.setText(R.id.settlementPopTip, "(${item?.hints ?: ""})")
        helper.setText(R.id.settlementPopMoney, "${MoneyUtil.formatMoneyText(item?.amount)}元")
        // The second argument means "visible", so the hint view is shown only when hints is
        // non-empty.
        helper.setGone(R.id.settlementPopTip, !item?.hints.isNullOrEmpty())
    }
}
