/*
 * Copies one cart entry's id, selected flag and SKU from its response DTO into a list row. It adds
 * a local checked flag for the UI and an item type chosen by the caller.
 */
package com.selravik.app.shoppingcar.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selravik.app.shoppingcar.dto.response.CartItemDTO;
import com.selravik.app.shoppingcar.dto.response.CartSkuDTO;

/**
 * 购物车，一个分组店铺下面的商品的Item
 */
public class CartItemVO implements MultiItemEntity {
    // from CartItemDTO
    public Long id;
    /**
     * Selected comes from the server data. Checked is separate UI state that starts false on every
     * new instance, so rebuilding rows clears all ticks.
     */
    public boolean selected;
    public CartSkuDTO sku;

    // ui 状态：是否勾选
    public boolean checked;

    /**
     * getItemType returns this unchanged, so the constructor's caller decides the layout.
     */
    public int itemType;

    public CartItemVO(CartItemDTO cartItem, int itemType) {
        this.id = cartItem.getId();
        this.selected = cartItem.isSelected();
        this.sku = cartItem.getSku();
        this.checked = false;
        this.itemType = itemType;
    }

    public Long getId() {
        return id;
    }

    public CartSkuDTO getSku() {
        return sku;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
