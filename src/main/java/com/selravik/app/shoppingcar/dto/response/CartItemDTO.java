/*
 * Holds one cart entry as parsed from a cart response: its record id, item count, normal and
 * member prices, SKU details and selection flag. It has only plain getters and setters. Its boxed
 * fields are null when the value is absent, so a caller doing arithmetic on itemNum, price or
 * memberPrice must check for null before unboxing.
 */
package com.selravik.app.shoppingcar.dto.response;

import com.selravik.commonlib.NotProguard;

/**
 * Description: 购物车物品 DTO
 */
@NotProguard
public class CartItemDTO {
    /**
     * 购物车商品记录ID
     */
    public Long                          id;
    /**
     * 购物车商品数量
     */
    public Integer                       itemNum;
    public Long                          memberPrice;
    public Long                          price;
    /**
     * Nested SKU details for this entry; may be null, and the getter passes it through unchanged.
     */
    public CartSkuDTO                    sku;
    /**
     * A primitive, so a response without this value reads as false rather than null.
     */
    public boolean                       selected;   //是否选中


    public Long getId() {
        return this.id;
    }

    public Integer getItemNum() {
        return this.itemNum;
    }

    public Long getMemberPrice() {
        return this.memberPrice;
    }

    public Long getPrice() {
        return this.price;
    }

    public CartSkuDTO getSku() {
        return this.sku;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setItemNum(Integer itemNum) {
        this.itemNum = itemNum;
    }

    public void setMemberPrice(Long memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setSku(CartSkuDTO sku) {
        this.sku = sku;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
