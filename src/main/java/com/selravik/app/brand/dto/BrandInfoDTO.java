/*
 * Plain data holder for one brand's fields, each a public field with a matching getter and setter
 * and no logic of its own.
 */
package com.selravik.app.brand.dto;

import com.selravik.commonlib.NotProguard;

@NotProguard
public class BrandInfoDTO {
    public String name;
    /**
     * brandId and brandSkuNum are boxed, so they are null when unset; unboxing them into long or
     * int without a check throws NullPointerException.
     */
    public Long brandId;
    public String origin;
    public Integer brandSkuNum;
    public String bigPicUrl;
    public String logoUrl;
    public String introduce;
    /**
     * firstLetter is stored exactly as given; nothing here checks its length or case.
     */
    public String firstLetter;

    public void setName(String name) {
        this.name = name;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setBrandSkuNum(Integer brandSkuNum) {
        this.brandSkuNum = brandSkuNum;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getName() {
        return name;
    }

    public Long getBrandId() {
        return brandId;
    }

    public String getOrigin() {
        return origin;
    }

    public Integer getBrandSkuNum() {
        return brandSkuNum;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
