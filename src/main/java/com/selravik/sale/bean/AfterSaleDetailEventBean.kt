/*
 * Wraps one service log entry as a row in a multi-type list.
 */
package com.selravik.sale.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.sale.dto.response.ServiceLogDTO

class AfterSaleDetailEventBean : MultiItemEntity {
    private var itemType: Int? = null
    var serviceLog: ServiceLogDTO? = null

    fun setItemType(itemType: Int?) {
        this.itemType = itemType
    }

    /**
     * Throws unless setItemType was first given a non-null value.
     */
    override fun getItemType(): Int {
        return itemType!!
    }
}
