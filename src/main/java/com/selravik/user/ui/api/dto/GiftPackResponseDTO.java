/*
 * Holds one gift pack entry as returned by the server. Every String getter returns "" in place of
 * null, so display code never sees null text. state is the only field whose getter can return
 * null. Setters store values unchanged, so a field can hold null while its getter reports "".
 */
package com.selravik.user.ui.api.dto;

import com.selravik.commonlib.NotProguard;

@NotProguard
public class GiftPackResponseDTO {

    public String beginDate;
    public String defaultImgUrl;
    public String endDate;
    public String jumpUrl;
    public String label;
    public String skuImage;
    /**
     * The only boxed field. getState passes null straight through, so callers must check it before
     * unboxing.
     */
    public Long state;
    public String tokenCode;
    public String tokenLabel;
    public String tokenName;
    public String useName;

    /**
     * Each text getter here uses the same rule: null becomes "". For example, an entry with no
     * label returns "" from getLabel.
     */
    public String getBeginDate() {
        return beginDate == null ? "" : beginDate;
    }

    public String getDefaultImgUrl() {
        return defaultImgUrl == null ? "" : defaultImgUrl;
    }

    public String getEndDate() {
        return endDate == null ? "" : endDate;
    }

    public String getJumpUrl() {
        return jumpUrl == null ? "" : jumpUrl;
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    public String getSkuImage() {
        return skuImage == null ? "" : skuImage;
    }

    /**
     * No default is applied, unlike every text getter in this class.
     */
    public Long getState() {
        return state;
    }

    public String getTokenCode() {
        return tokenCode == null ? "" : tokenCode;
    }

    public String getTokenLabel() {
        return tokenLabel == null ? "" : tokenLabel;
    }

    public String getTokenName() {
        return tokenName == null ? "" : tokenName;
    }

    public String getUseName() {
        return useName == null ? "" : useName;
    }

    /**
     * Storing null is allowed, and the matching getter then returns "".
     */
    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setDefaultImgUrl(String defaultImgUrl) {
        this.defaultImgUrl = defaultImgUrl;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSkuImage(String skuImage) {
        this.skuImage = skuImage;
    }

    public void setState(Long state) {
        this.state = state;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    public void setTokenLabel(String tokenLabel) {
        this.tokenLabel = tokenLabel;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public void setUseName(String useName) {
        this.useName = useName;
    }
}
