/*
 * Shows each string as one row of the promo dialog, setting it as the text of helpDialogTv.
 */
package com.selravik.help.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R

/**
 * @ClassName HelpDialogAdapter
 */
class HelpDialogAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.help_item_promo_dialog) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.helpDialogTv, item)
    }
}
