/*
 * Group header row of the promo-choice list; AbstractExpandableItem holds its gift rows as
 * children.
 */
package com.selravik.productdetail.dto.response

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selravik.commonlib.NotProguard

/**
 * 促销分组头 (item type 0)，其赠品行为子项
 */
@NotProguard
class PromoGroupVO(
    val promoVO: ChoosePromoVO?,
    val promoTypeName: String?
) : AbstractExpandableItem<PromoSkuVO>(), MultiItemEntity {
    /**
     * Must differ from PromoSkuVO's type 1 so the two row kinds can be told apart.
     */
    override fun getItemType(): Int = 0

    /**
     * Level 0 is the top of the expandable list.
     */
    override fun getLevel(): Int = 0
}
