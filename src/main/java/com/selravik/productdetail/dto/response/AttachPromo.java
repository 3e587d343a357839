/*
 * Holds one extra promotion attached to a product: its id, type, label and description, the gifts
 * it hands out, and a rule with the page to open.
 */
package com.selravik.productdetail.dto.response;

import com.selravik.commonlib.NotProguard;

import java.util.List;

/**
 * 单品附加的促销（满赠等），商详促销栏按 promoType 分组展示。
 */
@NotProguard
public class AttachPromo {
    public Long promoId;
    public String promoType;
    /**
     * 促销标签
     */
    public String label;
    /**
     * 促销描述
     */
    public String description;
    /**
     * 赠品
     */
    public List<Giveaway> giveaway;
    public FullAmountGiftRule fullAmountGiftRule;

    /**
     * One gift item: product id and name, picture, quantity given and attribute values.
     */
    @NotProguard
    public static class Giveaway {
        public Long spuId;
        public String spuName;
        public String skuImg;
        public Integer quantity;
        public List<SpuAttrValue> spuAttrValue;
    }

    @NotProguard
    public static class FullAmountGiftRule {
        /**
         * 活动页地址
         */
        public String jumpUrl;
    }
}
