/*
 * Describes one grouping of cart entries: the ids of its entries, whether they may be selected, a
 * group type and, for promotion groups, the promotion that applies. Entries are referenced by id,
 * not held, so the matching CartItemDTO objects come from the cart's itemList.
 */
package com.selravik.app.shoppingcar.dto.response;

import com.selravik.commonlib.NotProguard;

/**
 * Description: 购物车物品分组 DTO
 */
@NotProguard
public class ShoppingCartGroupDTO {
    /**
     * Expected values of groupType. Since groupType is parsed text, it has to be compared with
     * these by equals rather than by reference.
     */
    public static        String                  GROUP_TYPE_PROMO = "PROMOTION";
    public static        String                  GROUP_TYPE_ITEM = "DISTINCT_ITEMS";
    /**
     * Primitive ids of the grouped cart entries. The getter returns this same array, so changing
     * its elements changes the group; it may be null.
     */
    public               long[]              cartItemIds;
    public               boolean             cartItemSelectable;
    public               String              groupType;
    /**
     * The promotion of this group; may be null, and the getter does not replace it.
     */
    public               ShoppingCartGroupPromoDTO promotion;

    public long[] getCartItemIds() {
        return this.cartItemIds;
    }

    public String getGroupType() {
        return groupType;
    }

    public ShoppingCartGroupPromoDTO getPromotion() {
        return promotion;
    }

    public boolean isCartItemSelectable() {
        return this.cartItemSelectable;
    }

    public void setCartItemIds(long[] cartItemIds) {
        this.cartItemIds = cartItemIds;
    }

    public void setCartItemSelectable(boolean cartItemSelectable) {
        this.cartItemSelectable = cartItemSelectable;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setPromotion(ShoppingCartGroupPromoDTO promotion) {
        this.promotion = promotion;
    }
}
