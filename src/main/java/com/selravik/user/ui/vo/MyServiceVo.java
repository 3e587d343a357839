package com.selravik.user.ui.vo;

import android.graphics.drawable.Drawable;

/**
 * One entry of the service grid on the Mine tab. type selects what a tap opens; extra carries
 * data for it (the researcher's author id for type 9).
 */
public class MyServiceVo {

    private final Drawable icon;
    private final String title;
    private final int type;
    private Object extra;
    /**
     * Number shown in the entry's alert badge; 0 hides it.
     */
    private int alertNum;

    public MyServiceVo(Drawable icon, String title, int type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public int getAlertNum() {
        return alertNum;
    }

    public void setAlertNum(int alertNum) {
        this.alertNum = alertNum;
    }
}
