/*
 * Carries the profile fields of one user as nullable wrapper values with getters and setters, plus
 * three sex codes. Only sex has a starting value; every other field stays null until set.
 */
package com.selravik.commonlib.user;

import com.selravik.commonlib.NotProguard;

@NotProguard
public class User
{
  /**
   * The sex codes are public static but not final, so any code can reassign them. A new User's sex
   * takes whatever SEX_UNKNOWN holds when the object is built.
   */
  public static int SEX_UNKNOWN = 0;
  public static int SEX_MEN = 1;
  public static int SEX_WOMEN = 2;
  public Long userId;
  public String userNick;
  public String birth; // 生日
  public String headImgUrl; // 头像
  public String mobile;
  public String regDate;
  public Integer userType;
  /**
   * Starts at 0 through autoboxing of SEX_UNKNOWN. setSex can later store any Integer, including
   * null or a value outside 0 to 2.
   */
  public Integer sex = SEX_UNKNOWN; // 未知
  public Integer version; // 用户版本

  public String membershipExpire;
  public Integer memberType;
  public Boolean master; // master用户

  public String getBirth() {
    return birth;
  }

  public String getHeadImgUrl() {
    return headImgUrl;
  }

  /**
   * Returns the Boolean as is, so a caller that tests it in a condition must handle null before
   * unboxing.
   */
  public Boolean getMaster() {
    return master;
  }

  public Integer getMemberType() {
    return memberType;
  }

  public String getMembershipExpire() {
    return membershipExpire;
  }

  public String getMobile() {
    return mobile;
  }

  public String getRegDate() {
    return regDate;
  }

  public Integer getSex() {
    return sex;
  }

  public Long getUserId() {
    return userId;
  }

  public String getUserNick() {
    return userNick;
  }

  public Integer getUserType() {
    return userType;
  }

  public Integer getVersion() {
    return version;
  }

  public void setBirth(String birth) {
    this.birth = birth;
  }

  public void setHeadImgUrl(String headImgUrl) {
    this.headImgUrl = headImgUrl;
  }

  public void setMaster(Boolean master) {
    this.master = master;
  }

  public void setMemberType(Integer memberType) {
    this.memberType = memberType;
  }

  public void setMembershipExpire(String membershipExpire) {
    this.membershipExpire = membershipExpire;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setRegDate(String regDate) {
    this.regDate = regDate;
  }

  public void setSex(Integer sex) {
    this.sex = sex;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public void setUserNick(String userNick) {
    this.userNick = userNick;
  }

  public void setUserType(Integer userType) {
    this.userType = userType;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }
}
