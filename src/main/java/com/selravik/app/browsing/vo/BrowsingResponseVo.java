/*
 * Row model for BrowsingAdapter: a year or date row uses dateText, and a goods row uses spuVO.
 */
package com.selravik.app.browsing.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 浏览记录列表的一行：type 0 年份，1 日期，2 商品（spuVO）
 */
public class BrowsingResponseVo implements MultiItemEntity {
    public int type;
    public String dateText;
    public SpuVO spuVO;
    /**
     * getItemType returns this field and not type, so the adapter takes the row kind from itemType
     * alone.
     */
    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public static class SpuVO {
        public String imgUrl;
        public Long lowMemberPrice;
        public Long lowPrice;
        public Long spuId;
        public String spuName;

        /**
         * Takes the goods fields one by one. The response's visitTime is not among them.
         */
        public SpuVO(String imgUrl, Long lowMemberPrice, Long lowPrice, Long spuId, String spuName) {
            this.imgUrl = imgUrl;
            this.lowMemberPrice = lowMemberPrice;
            this.lowPrice = lowPrice;
            this.spuId = spuId;
            this.spuName = spuName;
        }
    }
}
