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
    var Spu: List<LogisticsSpusVo>?
) : MultiItemEntity {
    @JvmField
    var itemType: Int = 0

    companion object {

        val TYPE_TIME = 0x01

        var TYPE_TITLE = 0x02

        var TYPE_SPU = 0x03

        var TYPE_FOOTER = 0x04

        var TYPE_SERVICE = 0x05

        var TYPE_SERVICE_TITLE = 0x06

        var TYPE_UNKNOWN = 9999

    }

    override fun getItemType(): Int {
        return itemType
    }

    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }

}
