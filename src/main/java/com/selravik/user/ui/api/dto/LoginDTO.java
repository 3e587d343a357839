/*
 * Carries the result of a login call, such as the WeChat login in SsoInterface. It holds a result
 * type, a temporary code and the user's id, avatar and nickname, each exposed through plain
 * getters and setters.
 */
package com.selravik.user.ui.api.dto;

import com.selravik.commonlib.NotProguard;

@NotProguard
public class LoginDTO {
    /**
     * A primitive int, so an absent value reads as 0. Branch on it with that default in mind.
     */
    public int loginResultType;
    public String tempCode;
    /**
     * A primitive long, so an unset user id reads as 0, not null.
     */
    public long userId;
    public String userImgUrl;
    public String userNick;

    public int getLoginResultType() {
        return loginResultType;
    }

    public String getTempCode() {
        return tempCode;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setLoginResultType(int loginResultType) {
        this.loginResultType = loginResultType;
    }

    public void setTempCode(String tempCode) {
        this.tempCode = tempCode;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
