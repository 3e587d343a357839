/*
 * Holds the family summary as returned by the server: balance, coupon, gift and red packet counts,
 * membership data, member avatars and whether the user is the family master. Every getter returns
 * its field unchanged, with no defaults.
 */
package com.selravik.user.ui.api.dto;

import com.selravik.commonlib.NotProguard;

import java.util.List;

@NotProguard
public class FamilyAggrResponseDTO {

    /**
     * The amounts and counts are boxed Longs, so any of them may be null. Check before unboxing or
     * doing arithmetic.
     */
    public Long balance;
    public Long freightCouponNum;
    public Long giftNum;
    /**
     * This list of avatar URLs may be null or empty. Nothing here replaces a null list.
     */
    public List<String> headImgUrlList;
    public String membershipExpire;
    public Long membershipType;
    public Long redPacketNum;
    /**
     * A primitive boolean, so a missing value reads as false, meaning not the master.
     */
    public boolean master;

    public Long getBalance() {
        return balance;
    }

    public Long getFreightCouponNum() {
        return freightCouponNum;
    }

    public Long getGiftNum() {
        return giftNum;
    }

    public List<String> getHeadImgUrlList() {
        return headImgUrlList;
    }

    public String getMembershipExpire() {
        return membershipExpire;
    }

    public Long getMembershipType() {
        return membershipType;
    }

    public Long getRedPacketNum() {
        return redPacketNum;
    }

    public boolean isMaster() {
        return master;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public void setFreightCouponNum(Long freightCouponNum) {
        this.freightCouponNum = freightCouponNum;
    }

    public void setGiftNum(Long giftNum) {
        this.giftNum = giftNum;
    }

    public void setHeadImgUrlList(List<String> headImgUrlList) {
        this.headImgUrlList = headImgUrlList;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public void setMembershipExpire(String membershipExpire) {
        this.membershipExpire = membershipExpire;
    }

    public void setMembershipType(Long membershipType) {
        this.membershipType = membershipType;
    }

    public void setRedPacketNum(Long redPacketNum) {
        this.redPacketNum = redPacketNum;
    }
}
