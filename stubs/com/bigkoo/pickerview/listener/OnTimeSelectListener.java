// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), not served by any registry: only what this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** The date chosen when the picker's data is returned. */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
