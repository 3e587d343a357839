/*
 * Shows a grouped list of courier companies in one adapter that mixes initials header rows and
 * company name rows. Each view type is mapped to its own layout, and the type values come from
 * LogisticsCompanyVo, so the data and the adapter use the same constants.
 */
package com.selravik.sale.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selravik.app.R
import com.selravik.sale.vo.LogisticsCompanyVo

/**
 * 快递公司适配器
 */
class LogisticsCompanyAdapter : BaseMultiItemQuickAdapter<LogisticsCompanyVo, BaseViewHolder>(null) {

    /**
     * Both types must be registered before any binding, or rows of that type have no layout to
     * inflate.
     */
    init {
        addItemType(LogisticsCompanyVo.initialsItemType(), R.layout.layout_company_initials)
        addItemType(LogisticsCompanyVo.nameItemType(), R.layout.layout_company_name)
    }

    override fun convert(helper: BaseViewHolder, item: LogisticsCompanyVo?) {
        // The switch is on the holder's view type, not on the item. A header shows the item's key
        // and a name row shows its name.
        when (helper.itemViewType) {
            LogisticsCompanyVo.initialsItemType() -> {
                helper.setText(R.id.initialsItem, item!!.key)
            }
            LogisticsCompanyVo.nameItemType() -> {
                helper.setText(R.id.nameItem, item!!.name)
            }
            else -> {
                // Nothing to do
            }
        }
    }

}
