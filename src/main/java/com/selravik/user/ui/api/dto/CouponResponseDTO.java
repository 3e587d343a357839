/*
 * Holds one coupon as returned by the server. Its fields are public and also exposed through
 * getters and setters. Only couponManual, description and infoId have getters that turn null into
 * an empty string; every other getter returns the stored value as it is. Setters store exactly
 * what they are given.
 */
package com.selravik.user.ui.api.dto;

import com.selravik.commonlib.NotProguard;

import java.util.List;

@NotProguard
public class CouponResponseDTO {

    /**
     * The list may be null when absent. No getter here substitutes an empty list.
     */
    public List<Integer> applyCrowdType;
    /**
     * Dates are kept both as text (beginDate, endDate) and as numbers (couponBeginDate,
     * couponEndDate). This class never converts between the two forms.
     */
    public String beginDate;
    public boolean canUse;
    public Long couponBeginDate;
    public Long couponEndDate;
    /**
     * Long fields are boxed, so a missing value stays null. Callers must check for null before
     * unboxing, or they get a NullPointerException.
     */
    public Long couponId;
    public String couponManual;
    public String couponName;
    public Long couponState;
    public Long couponType;
    public Long deductAmount;
    public String description;
    public Long discountRate;
    public String endDate;
    public String infoId;
    /**
     * The field is named isShowDetail while its accessors are isShowDetail and setShowDetail.
     * Mapping by field name sees "isShowDetail", and bean mapping by accessor sees "showDetail".
     */
    public boolean isShowDetail;
    public String jumpUrl;
    public String name;
    public boolean overlayUse;
    /**
     * The primitive ints default to 0 when no value is set.
     */
    public int rangeType;
    public int unusableCode;
    public String userName;

    public List<Integer> getApplyCrowdType() {
        return applyCrowdType;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public Long getCouponBeginDate() {
        return couponBeginDate;
    }

    public Long getCouponEndDate() {
        return couponEndDate;
    }

    public Long getCouponId() {
        return couponId;
    }

    /**
     * A null couponManual reads as "", so text views can use it without a null check.
     */
    public String getCouponManual() {
        return couponManual == null ? "" : couponManual;
    }

    public String getCouponName() {
        return couponName;
    }

    public Long getCouponState() {
        return couponState;
    }

    public Long getCouponType() {
        return couponType;
    }

    public Long getDeductAmount() {
        return deductAmount;
    }

    /**
     * A null description reads as "".
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    public Long getDiscountRate() {
        return discountRate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * A null infoId reads as "". An unset id and an empty id therefore look the same to callers.
     */
    public String getInfoId() {
        return infoId == null ? "" : infoId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getName() {
        return name;
    }

    public int getRangeType() {
        return rangeType;
    }

    public int getUnusableCode() {
        return unusableCode;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public boolean isOverlayUse() {
        return overlayUse;
    }

    public boolean isShowDetail() {
        return isShowDetail;
    }

    public void setApplyCrowdType(List<Integer> applyCrowdType) {
        this.applyCrowdType = applyCrowdType;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public void setCouponBeginDate(Long couponBeginDate) {
        this.couponBeginDate = couponBeginDate;
    }

    public void setCouponEndDate(Long couponEndDate) {
        this.couponEndDate = couponEndDate;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public void setCouponManual(String couponManual) {
        this.couponManual = couponManual;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponState(Long couponState) {
        this.couponState = couponState;
    }

    public void setCouponType(Long couponType) {
        this.couponType = couponType;
    }

    public void setDeductAmount(Long deductAmount) {
        this.deductAmount = deductAmount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscountRate(Long discountRate) {
        this.discountRate = discountRate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverlayUse(boolean overlayUse) {
        this.overlayUse = overlayUse;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    /**
     * Writes the isShowDetail field; the setter name drops the "is" prefix.
     */
    public void setShowDetail(boolean showDetail) {
        isShowDetail = showDetail;
    }

    public void setUnusableCode(int unusableCode) {
        this.unusableCode = unusableCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
