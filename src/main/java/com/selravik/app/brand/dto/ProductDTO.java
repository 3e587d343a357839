/*
 * Plain data holder for one product entry: an image URL, names, two prices and an id, exposed as
 * public fields with getters and setters and no logic.
 */
package com.selravik.app.brand.dto;

import com.selravik.commonlib.NotProguard;

/**
 * @desc: 商品响应dto
 */
@NotProguard
public class ProductDTO {

    public String imgUrl;

    public String spuName;

    public String subTitle;

    /**
     * price and memberPrice are boxed Long values held as received; no conversion or null default
     * happens here, so callers must handle null before doing arithmetic.
     */
    public Long price;

    public Long memberPrice;

    public Long spuId;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public Long getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(Long memberPrice) {
        this.memberPrice = memberPrice;
    }

    public Long getSpuId() {
        return spuId;
    }

    public void setSpuId(Long spuId) {
        this.spuId = spuId;
    }
}
