// Stand-in for WheelView 4.x (com.contrarywind), not served by any registry: only what this app calls.
package com.contrarywind.adapter;

/** Items shown by a {@link com.contrarywind.view.WheelView}. */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
