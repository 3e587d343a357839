/*
 * Holds a drawable resource id and a display string for one social entry.
 */
package com.selravik.app.comm.bean;

import androidx.annotation.DrawableRes;

public class SocialItemBean {

    public int iconRes;
    public String text;

    public SocialItemBean(@DrawableRes int im, String text) {
        this.iconRes = im;
        this.text = text;
    }
}
