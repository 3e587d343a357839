/*
 * Mutable bean of membership amounts and display strings, exposed both as public fields and
 * through getters and setters. copyData overwrites every instance field from another instance, so
 * code holding a reference to this object sees the new values without the object being replaced. A
 * few getters return fixed numbers that no field, setter or copy can change.
 */
package com.selravik.commonlib.config;

import com.selravik.commonlib.NotProguard;

@NotProguard
public class TipsConstants {
    public long yearTotal;

    /**
     * 月会员
     */
    public long mPackValue;

    public long monthPackTotal;


    /**
     * 年会员
     */
    public long yPackValue;
    public long yearPackTotal;

    public long freightValue;
    /*==============================前端文案================================*/
    public String vipOpenBtn;
    /**
     * These strings, like vipOpenBtn above, start as null and stay null until a setter or copyData
     * assigns them; copyData also copies a null over existing text.
     */
    public String calcYsubTitle;
    public String calcYsaving;
    public String calcYMsubTitle;
    public String calcYMsaving;
    public String calcMMsaving;
    public String openMemTips;
    public String vipOpenMonthTips;
    public String vipOpenYearTips;

    /**
     * Static, so it is usable without an instance; it returns a constant that copyData never
     * touches.
     */
    public static long getEarnNum() {
        return 5000;
    }

    /**
     * Returns a literal rather than a field, so the count stays 3 whatever data is copied in; the
     * next three getters behave the same way, and changing any of them needs a code change.
     */
    public int getYearMonthFreightNum() {
        return 3;
    }

    public int getMonthFreightNum() {
        return 2;
    }

    public long getMemberPriceYearSaving() {
        return 69900;
    }

    public long getMemberPriceMonthSaving() {
        return 3500;
    }


    /**
     * Unlike the literal getters above, this reads the field, so it follows copyData and
     * setFreightValue.
     */
    public long getFreightValue() {
        return freightValue;
    }





    public long getYearTotal() {
        return yearTotal;
    }

    public long getMPackValue() {
        return mPackValue;
    }

    public long getMonthPackTotal() {
        return monthPackTotal;
    }

    public long getYPackValue() {
        return yPackValue;
    }

    public long getYearPackTotal() {
        return yearPackTotal;
    }

    /**
     * Copies all fifteen fields one assignment at a time, strings by reference. A null argument
     * throws NullPointerException on the first read, before any assignment, so this object stays
     * unchanged. A field added to the class must also be added here, or it keeps its old value
     * after a copy.
     */
    public void copyData(TipsConstants tipsConstants) {
        yearTotal = tipsConstants.yearTotal;
        mPackValue = tipsConstants.mPackValue;
        monthPackTotal = tipsConstants.monthPackTotal;
        yPackValue = tipsConstants.yPackValue;
        yearPackTotal = tipsConstants.yearPackTotal;

        vipOpenBtn = tipsConstants.vipOpenBtn;
        calcYsubTitle = tipsConstants.calcYsubTitle;
        calcYsaving = tipsConstants.calcYsaving;
        calcYMsubTitle = tipsConstants.calcYMsubTitle;
        calcYMsaving = tipsConstants.calcYMsaving;
        calcMMsaving = tipsConstants.calcMMsaving;
        openMemTips = tipsConstants.openMemTips;
        vipOpenMonthTips = tipsConstants.vipOpenMonthTips;
        vipOpenYearTips = tipsConstants.vipOpenYearTips;
        freightValue = tipsConstants.freightValue;
    }


    /**
     * The fields are public too, so values can change without passing through these setters.
     */
    public String getVipOpenBtn() {
        return vipOpenBtn;
    }

    public void setVipOpenBtn(String vipOpenBtn) {
        this.vipOpenBtn = vipOpenBtn;
    }

    public String getCalcYsubTitle() {
        return calcYsubTitle;
    }

    public void setCalcYsubTitle(String calcYsubTitle) {
        this.calcYsubTitle = calcYsubTitle;
    }

    public String getCalcYsaving() {
        return calcYsaving;
    }

    public void setCalcYsaving(String calcYsaving) {
        this.calcYsaving = calcYsaving;
    }

    public String getCalcYMsubTitle() {
        return calcYMsubTitle;
    }

    public void setCalcYMsubTitle(String calcYMsubTitle) {
        this.calcYMsubTitle = calcYMsubTitle;
    }

    public String getCalcYMsaving() {
        return calcYMsaving;
    }

    public void setCalcYMsaving(String calcYMsaving) {
        this.calcYMsaving = calcYMsaving;
    }

    public String getCalcMMsaving() {
        return calcMMsaving;
    }

    public void setCalcMMsaving(String calcMMsaving) {
        this.calcMMsaving = calcMMsaving;
    }

    public String getOpenMemTips() {
        return openMemTips;
    }

    public void setOpenMemTips(String openMemTips) {
        this.openMemTips = openMemTips;
    }

    public String getVipOpenMonthTips() {
        return vipOpenMonthTips;
    }

    public void setVipOpenMonthTips(String vipOpenMonthTips) {
        this.vipOpenMonthTips = vipOpenMonthTips;
    }

    public String getVipOpenYearTips() {
        return vipOpenYearTips;
    }

    public void setVipOpenYearTips(String vipOpenYearTips) {
        this.vipOpenYearTips = vipOpenYearTips;
    }

    /**
     * Numeric setters accept any long, including negative values; there is no range check.
     */
    public void setYearTotal(long yearTotal) {
        this.yearTotal = yearTotal;
    }

    public void setMPackValue(long mPackValue) {
        this.mPackValue = mPackValue;
    }

    public void setMonthPackTotal(long monthPackTotal) {
        this.monthPackTotal = monthPackTotal;
    }

    public void setYPackValue(long yPackValue) {
        this.yPackValue = yPackValue;
    }

    public void setYearPackTotal(long yearPackTotal) {
        this.yearPackTotal = yearPackTotal;
    }

    public void setFreightValue(long freightValue) {
        this.freightValue = freightValue;
    }
}
