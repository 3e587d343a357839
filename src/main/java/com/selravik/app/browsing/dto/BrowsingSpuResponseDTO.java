/*
 * Holds one page of browsing history for getBrowsingList. The offset here is the value the next
 * request passes back.
 */
package com.selravik.app.browsing.dto;

import com.selravik.commonlib.NotProguard;

import java.util.List;

/**
 * 浏览记录一页：按浏览时间倒序的商品，offset 为下一页游标，没有更多时为 null
 */
@NotProguard
public class BrowsingSpuResponseDTO {
    public List<BrowsingSpu> items;
    public Long offset;

    @NotProguard
    public static class BrowsingSpu {
        /**
         * This is the id that removeBrowsingHistory takes in its spuIds list.
         */
        public Long spuId;
        public String spuName;
        public String imgUrl;
        /**
         * 最低价/最低会员价（分）
         */
        public Long lowPrice;
        public Long lowMemberPrice;
        /**
         * 浏览时间
         */
        public Long visitTime;
    }
}
