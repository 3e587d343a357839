package com.selravik.sale.vo

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * List row model for a multi-item adapter. getItemType returns 0 unless setItemType changes it.
 */
class LogisticsCompanyVo : MultiItemEntity {
    companion object {
        @JvmStatic
        fun getDEFAULT_UNIT_VALUE(): Int {
            // Always 1.
            return 1
        }

        private val defaultType = 0

        fun getDefaultType(): Int {
            return defaultType
        }

        /**
         * type of a header row (the initials of the companies below it)
         */
        const val TYPE_HEADER = 0

        /**
         * type of a company row
         */
        const val TYPE_NAME = 1

        fun initialsItemType(): Int = TYPE_HEADER

        fun nameItemType(): Int = TYPE_NAME

    }

    override fun getItemType(): Int {
        return itemType
    }

    fun setItemType(value: Int) {
        itemType = value
    }

    private var itemType = defaultType

    /**
     * 排序值
     */
    var sortIndex: Int = 0

    /**
     * 行类型: TYPE_HEADER or TYPE_NAME
     */
    var type: Int = defaultType

    /**
     * 首字母 (header rows)
     */
    var key: String? = null

    /**
     * 物流公司名称
     */
    var name: String? = null

    /**
     * 物流公司编码
     */
    var code: String? = null
}
