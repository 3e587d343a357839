/*
 * Multi-item adapter row whose type defaults to 100, separate from RecoItemVO's types 3 and 4.
 */
package com.selravik.app.shoppingcar.vo

import com.chad.library.adapter.base.entity.MultiItemEntity

class ClearInvalidVO : MultiItemEntity {
    @JvmField
    var itemType: Int = TYPE_CLEAR_INVALID

    override fun getItemType(): Int = itemType

    companion object {
        const val TYPE_CLEAR_INVALID = 100
    }
}
