/*
 * Receives a click on a view inside an item, with the item's position and bound data.
 */
package com.selravik.home.vlayout.base;

import android.view.View;

public interface OnItemChildClickListener<T> {
    void onItemChildClick(View view, int i, T t);
}
