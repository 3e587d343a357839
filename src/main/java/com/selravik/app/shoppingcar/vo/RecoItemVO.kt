/*
 * Adapter row holding a recommended SPU. The no-argument constructor gives an empty placeholder
 * row of type 3, while passing a SpuDTO sets type 4.
 */
package com.selravik.app.shoppingcar.vo

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.common.SpuDTO

/**
 * 推荐商品
 */
class RecoItemVO : MultiItemEntity {

    var spu: SpuDTO? = null

    @JvmField
    var itemType: Int = TYPE_EMPTY

    override fun getItemType(): Int = itemType

    constructor()

    constructor(recoProduct: SpuDTO) {
        itemType = TYPE_RECO_ITEM
        this.spu = recoProduct
    }

    companion object {
        const val TYPE_EMPTY = 3
        const val TYPE_RECO_ITEM = 4
    }
}
