/*
 * Wraps a Sku with a layout item type so that a multi-type list adapter can choose a row layout
 * for each entry. The companion functions return fixed codes for single items and bundles, and for
 * their layouts.
 */
package com.selravik.app.comm.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.app.comm.dto.response.Sku

/**
 * 多类型entity，必须实现[MultiItemEntity]
 **/
class SkuMultiItemEntity(private val itemType: Int, val sku: Sku) : MultiItemEntity {
    override fun getItemType() = itemType


    /**
     * Product-type codes and layout codes both map a single item to 1 and a bundle to 2.
     */
    companion object{
        /**
         * 单品类型
         */
        fun getSkuType(): Int = 1

        /**
         * 套餐类型
         */
        fun getGroupType(): Int = 2



        /**
         * 单品布局类型
         */
        fun getSkuItemType(): Int = 1

        /**
         * 套餐布局类型
         */
        fun getGroupItemType(): Int = 2
    }
}
