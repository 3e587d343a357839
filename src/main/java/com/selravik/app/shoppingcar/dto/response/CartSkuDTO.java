/*
 * Describes one SKU inside the cart: its identity, name and image, prices, stock and purchase
 * limits, attribute values, tags and promotions. The structure can nest in two ways. subSkuList
 * holds further CartSkuDTO objects. Each ShoppingCartGroupPromoDTO in promotions carries its own
 * list of CartSkuDTO, so a reader walking these lists must expect nested SKUs at any depth. Most
 * getters return the stored value as is, including null; getPromotions is the exception.
 */
package com.selravik.app.shoppingcar.dto.response;

import com.selravik.commonlib.NotProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 购物车物品详情 DTO
 */
@NotProguard
public class CartSkuDTO {
    /**
     * Attribute values as integers; attrValueNameList holds attribute names as text. Nothing here
     * keeps the two lists the same length, so pairing them by index is up to the caller.
     */
    public List<Integer>              attrValueList;
    public List<String>               attrValueNameList;
    public String                     imgUrl;
    public Long                       latestAddCartTime;
    public String                     limitMsg;
    public Long                       limitTotal;
    public Long                       memberPrice;
    /**
     * A primitive int, so an absent value reads as 0, while the boxed quantity, stock and
     * limitTotal read as null. Code that compares a quantity with this minimum must handle the two
     * cases differently.
     */
    public int                        minBuyQuantity;
    public Long                       price;
    /**
     * Can be null after parsing; see getPromotions for how that is hidden from readers.
     */
    public List<ShoppingCartGroupPromoDTO> promotions;
    public Long                       quantity;
    public Long                       settlementPrice;
    public String                     settlementPriceType;
    public Long                       skuId;
    public Long                       spuId;
    public String                     spuName;
    public Integer                    state;
    public Long                       stock;
    /**
     * Nested SKUs of the same type, each of which may hold its own sub-list; the field may be
     * null.
     */
    public List<CartSkuDTO>           subSkuList;
    public List<String>               tags;

    public List<Integer> getAttrValueList() {
        return this.attrValueList;
    }

    public List<String> getAttrValueNameList() {
        return this.attrValueNameList;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public Long getLatestAddCartTime() {
        return this.latestAddCartTime;
    }

    public String getLimitMsg() {
        return this.limitMsg;
    }

    public Long getLimitTotal() {
        return this.limitTotal;
    }

    public Long getMemberPrice() {
        return this.memberPrice;
    }

    public int getMinBuyQuantity() {
        return this.minBuyQuantity;
    }

    public Long getPrice() {
        return this.price;
    }

    public List<ShoppingCartGroupPromoDTO> getPromotions() {
        // When the field is null, a new empty list is returned on each call and never stored.
        // Adding to the result in that case does not change this object, so setPromotions is the
        // way to attach promotions.
        return promotions == null ? new ArrayList<>() : promotions;
    }

    public Long getQuantity() {
        return this.quantity;
    }

    public Long getSettlementPrice() {
        return this.settlementPrice;
    }

    public String getSettlementPriceType() {
        return this.settlementPriceType;
    }

    public Long getSkuId() {
        return this.skuId;
    }

    public Long getSpuId() {
        return this.spuId;
    }

    public String getSpuName() {
        return this.spuName;
    }

    public Integer getState() {
        return this.state;
    }

    public Long getStock() {
        return this.stock;
    }

    /**
     * Unlike getPromotions, this returns null when no sub-list was sent, so iterating the result
     * needs a null check first.
     */
    public List<CartSkuDTO> getSubSkuList() {
        return this.subSkuList;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public void setAttrValueList(List<Integer> attrValueList) {
        this.attrValueList = attrValueList;
    }

    public void setAttrValueNameList(List<String> attrValueNameList) {
        this.attrValueNameList = attrValueNameList;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLatestAddCartTime(Long latestAddCartTime) {
        this.latestAddCartTime = latestAddCartTime;
    }

    public void setLimitMsg(String limitMsg) {
        this.limitMsg = limitMsg;
    }

    public void setLimitTotal(Long limitTotal) {
        this.limitTotal = limitTotal;
    }

    public void setMemberPrice(Long memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setMinBuyQuantity(int minBuyQuantity) {
        this.minBuyQuantity = minBuyQuantity;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setPromotions(List<ShoppingCartGroupPromoDTO> promotions) {
        this.promotions = promotions;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public void setSettlementPrice(Long settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    public void setSettlementPriceType(String settlementPriceType) {
        this.settlementPriceType = settlementPriceType;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public void setSpuId(Long spuId) {
        this.spuId = spuId;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setStock(Long stock) {
        this.stock = stock;
    }

    public void setSubSkuList(List<CartSkuDTO> subSkuList) {
        this.subSkuList = subSkuList;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
