/*
 * Receives a click on a whole item view, with its position and bound data.
 */
package com.selravik.home.vlayout.base;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int i, T t);
}
