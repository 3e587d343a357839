// Stand-in for WheelView 4.x (com.contrarywind), not served by any registry: only what this app calls.
package com.contrarywind.listener;

/** Called when the wheel settles on an item. */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
