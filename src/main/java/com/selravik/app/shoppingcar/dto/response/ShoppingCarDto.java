/*
 * Carries one whole cart as returned by the cart endpoints. It holds the flat item list, the
 * groups that arrange those items, summary totals for all items and for the selected ones, the
 * owner, and two remaining amounts for free shipping, one for normal and one for member pricing.
 * It has plain getters and setters; only getOwner changes a null value on the way out.
 */
package com.selravik.app.shoppingcar.dto.response;

import com.selravik.commonlib.NotProguard;

import java.util.List;

/**
 * Description: 购物车
 */
@NotProguard
public class ShoppingCarDto {
    public Long                  freeShippingRemainAmount;
    /**
     * Each group refers to entries of itemList by their ids through
     * ShoppingCartGroupDTO.cartItemIds rather than holding the items itself; may be null.
     */
    public List<ShoppingCartGroupDTO> groups;
    public List<CartItemDTO>     itemList;
    public Long                  memberFreeShippingRemainAmount;
    public String                owner;
    /**
     * Summary for selected items only, using the same type as total; either may be null.
     */
    public ShoppingCartSummary   selectedTotal;
    public ShoppingCartSummary   total;

    public Long getFreeShippingRemainAmount() {
        return this.freeShippingRemainAmount;
    }

    public List<ShoppingCartGroupDTO> getGroups() {
        return this.groups;
    }

    public List<CartItemDTO> getItemList() {
        return this.itemList;
    }

    public Long getMemberFreeShippingRemainAmount() {
        return this.memberFreeShippingRemainAmount;
    }

    public String getOwner() {
        // Returns an empty string in place of null so callers can display or compare the owner
        // without a check. The field itself keeps null, and setOwner can still store null.
        return this.owner == null ? "" : this.owner;
    }

    public ShoppingCartSummary getSelectedTotal() {
        return this.selectedTotal;
    }

    public ShoppingCartSummary getTotal() {
        return this.total;
    }

    public void setFreeShippingRemainAmount(Long freeShippingRemainAmount) {
        this.freeShippingRemainAmount = freeShippingRemainAmount;
    }

    public void setGroups(List<ShoppingCartGroupDTO> groups) {
        this.groups = groups;
    }

    public void setItemList(List<CartItemDTO> itemList) {
        this.itemList = itemList;
    }

    public void setMemberFreeShippingRemainAmount(Long memberFreeShippingRemainAmount) {
        this.memberFreeShippingRemainAmount = memberFreeShippingRemainAmount;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setSelectedTotal(ShoppingCartSummary selectedTotal) {
        this.selectedTotal = selectedTotal;
    }

    public void setTotal(ShoppingCartSummary total) {
        this.total = total;
    }
}
