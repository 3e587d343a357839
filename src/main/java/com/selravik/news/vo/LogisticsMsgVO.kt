/*
 * Holds one logistics message entry and, as a MultiItemEntity, reports a view type through
 * getItemType. The companion defines the type codes and getter functions for them. itemType
 * defaults to 0, which matches none of those codes until it is set.
 */
package com.selravik.news.vo

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.commonlib.NotProguard

@NotProguard
data class LogisticsMsgVO(
    var time: Long?,
    var type: Int,
    var stateTitle: String?,
    var logisticsNum: String?,
    var url: String?,
    var spu: List<LogisticsSpusVo>?
) : MultiItemEntity {
    /**
     * Declared in the body, so the data class's equals, hashCode, copy and toString ignore it.
     */
    @JvmField
    var itemType: Int = 0

    companion object {

        @JvmField val typeTime = 0x01

        @JvmField var typeTitle = 0x02

        @JvmField var typeSpu = 0x03

        @JvmField var typeFooter = 0x04

        @JvmField var typeService = 0x05

        @JvmField var typeServiceTitle = 0x06

        @JvmField var typeUnknown = 9999

        fun getTypeTime() = typeTime

        fun getTypeTitle() = typeTitle

        fun getTypeSpu() = typeSpu

        fun getTypeFooter() = typeFooter

        fun getTypeService() = typeService

        fun getTypeServiceTitle() = typeServiceTitle

        fun getTypeUnknown() = typeUnknown

    }

    /**
     * Returns itemType, not the constructor's type field.
     */
    override fun getItemType(): Int {
        return itemType
    }

    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }

}
