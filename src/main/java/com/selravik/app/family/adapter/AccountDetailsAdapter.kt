/*
 * Binds one account ledger entry per row: identity, an HTML-styled description through HtmlFont,
 * creation time, and a signed, colored amount chosen from the entry's type code.
 */
package com.selravik.app.family.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.app.family.dto.response.AccountDetailsResponseDTO
import com.selravik.commonlib.utils.MoneyUtil
import com.selravik.commonlib.utils.html.HtmlFont

class AccountDetailsAdapter : BaseQuickAdapter<AccountDetailsResponseDTO, BaseViewHolder>(R.layout.item_account_details) {

    /**
     * Type codes matched against item.type in convert: 1 gets a plus sign and dark text, 2 gets a
     * minus sign and the theme color.
     */
    private val incomeType = 1
    private val expenseType = 2

    override fun convert(helper: BaseViewHolder, item: AccountDetailsResponseDTO?) {
        val moneyTV = helper.getView<TextView>(R.id.money)
        val identify = helper.getView<TextView>(R.id.identify)
        val desc = helper.getView<TextView>(R.id.desc)
        val time = helper.getView<TextView>(R.id.time)
        // The non-null assertion throws if the adapter is handed a null entry.
        identify.text = item!!.identity
        desc.text = HtmlFont.toSpanned(mContext, item.desc)
        time.text = item.created
        // The sign comes only from the type, not from the amount. Any type other than 1 or 2
        // leaves the amount text and color as the reused view last had them.
        when (item.type) {
            incomeType -> {
                moneyTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                moneyTV.text = "+" + MoneyUtil.formatMoneyNullable(item.amount)
            }

            expenseType -> {
                moneyTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color))
                moneyTV.text = "-" + MoneyUtil.formatMoneyNullable(item.amount)
            }

        }
    }

}
