/*
 * Wraps one shopping-cart group as the top-level row of an expandable multi-type list, with
 * CartItemVO rows as its children. Its item type picks the row layout from the group's type and
 * promotion.
 */
package com.selravik.app.shoppingcar.vo;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selravik.app.shoppingcar.dto.response.ShoppingCartGroupDTO;
import com.selravik.commonlib.utils.StringUtils;

/**
 * 购物车，一个分组店铺下面的商品的父项扩展类
 */
public class CartGroupItemVO extends AbstractExpandableItem<CartItemVO> implements MultiItemEntity {
    // 分组的信息
    public ShoppingCartGroupDTO cartGroup;

    public CartGroupItemVO(ShoppingCartGroupDTO cartGroup) {
        this.cartGroup = cartGroup;
    }

    public ShoppingCartGroupDTO getCartGroup() {
        return cartGroup;
    }

    // 有促销名称的促销分组为 99，其余分组为 98
    @Override
    public int getItemType() {
        // A promo group with no promotion, or one whose name fails the StringUtils check, still
        // gets 98, the same as any non-promo group. Because equals is called on the constant, a
        // null group type also gives 98. A null cartGroup would throw.
        return ShoppingCartGroupDTO.GROUP_TYPE_PROMO.equals(cartGroup.getGroupType())
                && cartGroup.getPromotion() != null
                && !StringUtils.isNullOrNullString(cartGroup.getPromotion().getName())
                ? 99
                : 98;
    }

    @Override
    public int getLevel() {
        // Groups always sit at the outermost level, zero, with their items nested beneath.
        return 0;
    }
}
