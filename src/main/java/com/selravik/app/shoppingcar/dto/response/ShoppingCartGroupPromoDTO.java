/*
 * Describes one promotion attached to a cart group or a SKU. It holds the normal and member
 * discount amounts, its name, hint text, id, type, link, the SKUs it covers, and whether it is
 * qualified and selected. Its promoSkuList holds CartSkuDTO objects, which can themselves list
 * promotions of this type. The getters for the SKU list and the url replace null with an empty
 * value; all others return what is stored.
 */
package com.selravik.app.shoppingcar.dto.response;

import com.selravik.commonlib.NotProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 购物车物品分组 (促销) DTO
 */
@NotProguard
public class ShoppingCartGroupPromoDTO {
    /**
     * Discount at normal price; memberDiscountAmount is the member counterpart. Both are boxed and
     * may be null.
     */
    public Long    discountAmount;
    public String  hints;
    public Long    memberDiscountAmount;
    public String  name;
    public Long    promoId;
    public List<CartSkuDTO> promoSkuList;
    /**
     * Both flags are primitives, so a response that omits them leaves them false.
     */
    public boolean qualified;
    public boolean selected;
    public String  type;
    public String  url;

    public Long getDiscountAmount() {
        return this.discountAmount;
    }

    public String getHints() {
        return this.hints;
    }

    public Long getMemberDiscountAmount() {
        return this.memberDiscountAmount;
    }

    public String getName() {
        return this.name;
    }

    public Long getPromoId() {
        return this.promoId;
    }

    public List<CartSkuDTO> getPromoSkuList() {
        // On null this returns a new empty list each time without storing it. Adding to that
        // result is lost, so setPromoSkuList is needed to attach SKUs.
        return this.promoSkuList == null ? new ArrayList<>() : this.promoSkuList;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        // Returns an empty string for a missing link, so callers can test its length instead of
        // checking for null.
        return this.url == null ? "" : this.url;
    }

    public boolean isQualified() {
        return this.qualified;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setDiscountAmount(Long discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setHints(String hints) {
        this.hints = hints;
    }

    public void setMemberDiscountAmount(Long memberDiscountAmount) {
        this.memberDiscountAmount = memberDiscountAmount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPromoId(Long promoId) {
        this.promoId = promoId;
    }

    public void setPromoSkuList(List<CartSkuDTO> promoSkuList) {
        this.promoSkuList = promoSkuList;
    }

    public void setQualified(boolean qualified) {
        this.qualified = qualified;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
