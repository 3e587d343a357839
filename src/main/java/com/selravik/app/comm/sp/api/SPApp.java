/*
 * Stores app-level settings as typed key-value pairs in the private "app" preferences file. Each
 * setter writes asynchronously through apply. Each getter supplies its own default when the key is
 * absent.
 */
package com.selravik.app.comm.sp.api;

import android.content.Context;

import com.selravik.app.comm.sp.SPBase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SPApp extends SPBase {
    /**
     * A source-retention annotation with no members, so it is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FirstInState {

    }

    public SPApp(Context context) {
        super(context, "app");
    }

    /**
     * A null value is ignored, so this setter cannot clear a stored config. setUtm behaves the
     * same way.
     */
    public void setHomeTabConfig(String homeTabConfig) {
        if (homeTabConfig != null) {
            getEditor().putString("homeTabConfig", homeTabConfig).apply();
        }
    }

    public String getHomeTabConfig() {
        return prefs.getString("homeTabConfig", null);
    }

    /**
     * The getter defaults to true, so a user counts as first-time until false is stored.
     */
    public void setFirstGoInFamilyMember(boolean firstInFamilyMember) {
        getEditor().putBoolean("firstGoInFamilyMember", firstInFamilyMember).apply();
    }

    public boolean isFirstGoInFamilyMember() {
        return prefs.getBoolean("firstGoInFamilyMember", true);
    }

    public void setUtm(String utm) {
        if (utm != null) {
            getEditor().putString("utm", utm).apply();
        }
    }

    public String getUtm() {
        return prefs.getString("utm", null);
    }

    /**
     * 分享内容配置
     */
    public void setInviteConfigs(String inviteConfigs) {
        // Unlike setHomeTabConfig, this has no null guard. Per the SharedPreferences contract,
        // putString with null removes the key, so the getter then returns "".
        getEditor().putString("inviteConfigs", inviteConfigs).apply();
    }

    public String getInviteConfigs() {
        return prefs.getString("inviteConfigs", "");
    }

    /**
     * 设置转赠的手机号
     */
    public void setTransferMobile(String mobile) {
        // The key is spelled "tansferMobile", and the getter reads the same spelling. Renaming it
        // on one side only would lose stored numbers.
        getEditor().putString("tansferMobile", mobile).apply();
    }

    public String getTransferMobile() {
        return prefs.getString("tansferMobile", "");
    }
    /**
     * 是否同意隐私协议
     */
    public void setPrivacyAgreement(boolean agreement) {
        getEditor().putBoolean("privacyAgreement", agreement).apply();
    }

    public boolean isPrivacyAgreement() {
        return prefs.getBoolean("privacyAgreement", false);
    }

    /**
     * 是否显示用户信息对应的dot
     *
     * @param show true of false
     */
    public void setShowUserDot(boolean show) {
        // The getter defaults to true, so the dot shows until it is explicitly set to false.
        getEditor().putBoolean("showUserDot", show).apply();
    }

    public boolean isShowUserDot() {
        return prefs.getBoolean("showUserDot", true);
    }


}
