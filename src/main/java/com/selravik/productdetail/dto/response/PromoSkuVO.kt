/*
 * One gift row under a PromoGroupVO header: product id, name, icon, count, spec and promo type
 * name.
 */
package com.selravik.productdetail.dto.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.commonlib.NotProguard

/**
 * 促销赠品行 (item type 1)
 */
@NotProguard
data class PromoSkuVO(
    val spuId: Long?,
    val title: String?,
    val icon: String?,
    val count: Int?,
    val specification: String?,
    val promoTypeName: String?
) : MultiItemEntity {
    /**
     * Type 1, distinct from the header's 0.
     */
    override fun getItemType(): Int = 1
}
