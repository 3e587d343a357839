/*
 * Totals for a set of cart entries. ShoppingCarDto uses it twice, once for the whole cart and once
 * for the selected entries. Most money figures come in pairs, one for normal and one for member
 * pricing: discountAmount and memberDiscountAmount, freightPrice and memberFreightPrice, price and
 * memberPrice. freightCouponDeductAmount has no member counterpart. Every field is boxed and
 * returned unchanged, so any of them may be null.
 */
package com.selravik.app.shoppingcar.dto.response;

import com.selravik.commonlib.NotProguard;

/**
 * Description: 购物车汇总 DTO
 */
@NotProguard
public class ShoppingCartSummary {
    /**
     * Boxed, so code like long d = summary.getDiscountAmount() throws a NullPointerException when
     * the response left the value out.
     */
    public Long    discountAmount;
    public Long    freightCouponDeductAmount;
    public Long    freightPrice;
    /**
     * itemNum and quantity are separate counts, both boxed Integer; neither is derived from the
     * other here.
     */
    public Integer itemNum;
    public Long    memberDiscountAmount;
    /**
     * Member freight, paired with freightPrice; both are null when not sent.
     */
    public Long    memberFreightPrice;
    public Long    memberPrice;   //会员购物车price
    public Long    price;  //购物车价格，纯数字
    public Integer quantity;  //数量


    public Long getDiscountAmount() {
        return this.discountAmount;
    }

    public Long getFreightCouponDeductAmount() {
        return this.freightCouponDeductAmount;
    }

    public Long getFreightPrice() {
        return this.freightPrice;
    }

    public Integer getItemNum() {
        return this.itemNum;
    }

    public Long getMemberDiscountAmount() {
        return this.memberDiscountAmount;
    }

    public Long getMemberFreightPrice() {
        return this.memberFreightPrice;
    }

    public Long getMemberPrice() {
        return this.memberPrice;
    }

    public Long getPrice() {
        return this.price;
    }

    public Integer getQuantity() {
        return this.quantity;
    }

    public void setDiscountAmount(Long discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setFreightCouponDeductAmount(Long freightCouponDeductAmount) {
        this.freightCouponDeductAmount = freightCouponDeductAmount;
    }

    public void setFreightPrice(Long freightPrice) {
        this.freightPrice = freightPrice;
    }

    public void setItemNum(Integer itemNum) {
        this.itemNum = itemNum;
    }

    public void setMemberDiscountAmount(Long memberDiscountAmount) {
        this.memberDiscountAmount = memberDiscountAmount;
    }

    public void setMemberFreightPrice(Long memberFreightPrice) {
        this.memberFreightPrice = memberFreightPrice;
    }

    public void setMemberPrice(Long memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
