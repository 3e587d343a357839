/*
 * Describes one family member: avatar, nickname, role flags, phone number and cart sharing. The
 * fields are public and mirrored by plain getters and setters that apply no defaults.
 * FamilyHeaderImageAdapter reads headImgUrl from instances of this class to draw each avatar.
 */
package com.selravik.user.ui.api.dto;

import com.selravik.commonlib.NotProguard;

@NotProguard
public class FamilyMemberInfoResponseDTO {

    public String headImgUrl;
    public String identity;
    /**
     * master and myself are separate flags, so one member can be both the master and the current
     * user.
     */
    public boolean master;
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    public long memberId;
    public boolean myself;
    public String userNick;
    /**
     * May be null or empty when the member has no bound phone number.
     */
    public String mobile;
    /**
     * True when this member shares the cart with the family.
     */
    public boolean toOther;

    /**
     * Returned unchanged, so a null URL reaches the image loader, which then shows its placeholder
     * or not depending on its own handling.
     */
    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getIdentity() {
        return identity;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getUserNick() {
        return userNick;
    }

    /**
     * Returned raw, so callers must handle both null and empty.
     */
    public String getMobile() {
        return mobile;
    }

    public boolean isToOther() {
        return toOther;
    }

    public boolean isMaster() {
        return master;
    }

    public boolean isMyself() {
        return myself;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setMyself(boolean myself) {
        this.myself = myself;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToOther(boolean toOther) {
        this.toOther = toOther;
    }
}
